package app.bluetooth.scan.queue;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import app.ble.model.GattConnectionSettings;
import app.net.channel.ChannelOpener;
import app.util.timer.Clock;
import app.util.timer.TimerProvider;
import ble.client.ScanSettings2;
import ble.client.core.scan.ScannerFactory;
import codec.util.Preconditions;

/**
 * Produces a new GattConnection on every call, each sharing the context and timers given at
 * construction.
 */
public class DefaultScannerFactory implements ScannerFactory {

    protected final Context context;
    protected final Clock timeSource;
    protected final TimerProvider executor;

    public DefaultScannerFactory(Context context, Clock timeSource, TimerProvider executor) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(timeSource);
        Preconditions.checkNotNull(executor);
        this.context = context;
        this.timeSource = timeSource;
        this.executor = executor;
    }

    @Override
    public ChannelOpener create(BluetoothAdapter adapter, GattConnectionSettings connectionSettings, ScanSettings2 scanParams) {
        return new GattConnection(connectionSettings, scanParams, adapter, context, timeSource, executor);
    }
}
