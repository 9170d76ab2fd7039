/*
 * The constructor only checks that the context, Bluetooth manager, transport and clock are
 * non-null. It keeps none of them, so the object holds no state.
 */
package ble.session.impl;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import app.util.timer.Clock;
import ble.session.api.Controller;
import ble.session.api.Transport;
import codec.util.Preconditions;

public class ControllerImpl implements Controller
{
    public ControllerImpl(final Context _context, final BluetoothManager _btManager,
                          final Transport _transport, final Clock _clock)
    {
        Preconditions.checkNotNull(_context);
        Preconditions.checkNotNull(_btManager);

        Preconditions.checkNotNull(_transport);
        Preconditions.checkNotNull(_clock);
    }
}
