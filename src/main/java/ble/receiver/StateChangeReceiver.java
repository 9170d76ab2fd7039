/*
 * Base receiver for Bluetooth adapter state changes. register() subscribes it to
 * ACTION_STATE_CHANGED, and onReceive filters intents and passes the adapter state to the subclass
 * hook.
 */
package ble.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import codec.util.Preconditions;

public abstract class StateChangeReceiver extends BroadcastReceiver
{
    public BroadcastReceiver register(final Context _context)
    {
        Preconditions.checkNotNull(_context);
        final IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);

        // Returns the receiver itself, which the caller can keep in order to unregister it.
        _context.registerReceiver(this, filter);
        return this;
    }

    @Override
    public void onReceive(final Context _context, final Intent _intent)
    {
        // Ignores any other action, even if the receiver is registered with a wider filter.
        if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(_intent.getAction())) return;
        // Without an EXTRA_STATE extra the subclass hook is not called.
        if (!_intent.hasExtra(BluetoothAdapter.EXTRA_STATE)) return;

        final int state = _intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
        this.onAdapterStateChanged(_context, _intent, state);
    }

    protected abstract void onAdapterStateChanged(final Context _context, final Intent _intent, final int _state);

}
