/*
 * A server that holds at most one Session and stops it when the Bluetooth adapter turns off. The
 * constructor registers an inner adapter-state receiver. That receiver calls isRunning() and then
 * stop(), which clears the session reference and closes the session that was removed.
 */
package ble.session.impl;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import ble.receiver.StateChangeReceiver;
import ble.session.api.Launcher;
import ble.session.api.Server;
import ble.session.api.Session;
import codec.util.Preconditions;

import java.util.concurrent.atomic.AtomicReference;

public class BluetoothServer implements Server
{
    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(BluetoothServer.class);


    protected final AdapterStateReceiver stateReceiver = new AdapterStateReceiver();

    /**
     * A null reference means the server is not running.
     */
    protected final AtomicReference<Session> session = new AtomicReference<>();


    public BluetoothServer(final Context _context, final Launcher _launcher)
    {
        Preconditions.checkNotNull(_context);
        Preconditions.checkNotNull(_launcher);

        // Registering here means adapter events reach the receiver for as long as it stays
        // registered.
        this.stateReceiver.register(_context);
    }


    public boolean isRunning()
    {
        final Session session = this.session.get();
        if (session == null)
            return false;
        else
            return session.isActive();
    }

    public synchronized void stop()
    {
        // getAndSet(null) hands the session to exactly one caller, so a second stop() finds null
        // and returns without closing again.
        final Session session = this.session.getAndSet(null);
        if (session == null)
            return;

        LOG.debug("stopping..");
        // Closed after being removed, so isRunning() already reports false while close runs.
        session.close();
        LOG.debug("stopped");
    }


    private class AdapterStateReceiver extends StateChangeReceiver
    {
        @Override
        protected void onAdapterStateChanged(final Context _context, final Intent _intent, final int _state)
        {
            // Other states, such as turning on or turning off, are ignored.
            if (_state != BluetoothAdapter.STATE_OFF) return;
            // With no active session there is nothing to stop.
            if (!BluetoothServer.this.isRunning()) return;

            LOG.info("detected BT adapter state change, stopping server");
            BluetoothServer.this.stop();
        }
    }

}
