/*
 * Builds a GattConnection as the ChannelOpener for a given adapter, connection settings and
 * timeouts, and hands it the context, clock and timer provider this factory was built with. The
 * three shared dependencies are checked for null once, in the constructor, so each create call
 * only forwards its own arguments.
 */
package app.bluetooth.scan.queue;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import app.ble.model.GattConnectionSettings;
import app.net.channel.ChannelOpener;
import app.util.timer.Clock;
import app.util.timer.TimerProvider;
import ble.client.GattTimeouts;
import ble.client.core.scan.ScannerFactory;
import codec.util.Preconditions;

public class DefaultScannerFactory implements ScannerFactory {

    protected final Context context;
    protected final Clock clock;
    protected final TimerProvider timerProvider;

    public DefaultScannerFactory(Context context, Clock clock, TimerProvider timerProvider) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(clock);
        Preconditions.checkNotNull(timerProvider);
        this.context = context;
        this.clock = clock;
        this.timerProvider = timerProvider;
    }

    @Override
    public ChannelOpener create(BluetoothAdapter adapter, GattConnectionSettings connectionSettings, GattTimeouts timeouts) {
        // Each call returns a new connection, but every connection shares the same context, clock
        // and timer provider instances.
        return new GattConnection(connectionSettings, timeouts, adapter, context, clock, timerProvider);
    }
}
