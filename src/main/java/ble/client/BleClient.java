/*
 * Process-wide entry point that builds the Bluetooth scanner provider lazily. getInstance creates
 * one instance bound to the application context. On first use, getScanner looks up the system
 * BluetoothManager and adapter. It then combines PHY settings, a platform scanner chosen by API
 * level, a DefaultScannerFactory and a server into an AdapterWrapper held by an AdapterHolder.
 * Construction runs at most once under the scannerRef lock, and a failed attempt caches nothing,
 * so a later call tries again.
 */
package ble.client;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

import app.ble.exception.BleDisconnectException;
import app.ble.model.Phy;
import app.bluetooth.adapter.AdapterHolder;
import app.bluetooth.adapter.AdapterWrapper;
import app.bluetooth.scan.queue.DefaultScannerFactory;
import ble.platform.client.core.scanner.Scanner;
import app.bluetooth.scanner.impl.BleScanner;
import app.bluetooth.scanner.impl.LeScanner;
import app.bluetooth.scanner.impl.MatchModeScanner;
import app.bluetooth.scanner.impl.PermissionAwareScanner;
import app.bluetooth.scanner.impl.ThrottledScanner;
import app.net.channel.ChannelProvider;
import app.net.channel.Marker;
import app.util.timer.Clock;
import app.util.timer.TimerFactory;
import app.util.timer.TimerProvider;
import ble.client.core.ScannerProvider;
import ble.session.api.Server;
import ble.session.impl.BluetoothServer;
import ble.session.impl.ControllerImpl;
import ble.session.impl.LauncherImpl;
import ble.session.impl.NullServer;
import ble.session.impl.TransportImpl;
import codec.util.Preconditions;
import phy.config.PhySettings;

import java.util.concurrent.atomic.AtomicReference;

public final class BleClient {

    /**
     * Holds the built provider; it stays null until initScanner succeeds.
     */
    protected final AtomicReference<ScannerProvider> scannerRef = new AtomicReference<>(null);

    protected final Context context;
    protected final TimerProvider timerProvider;
    protected final Clock clock;

    /**
     * volatile so that the unsynchronized first check in getInstance sees a fully constructed
     * instance.
     */
    private static volatile BleClient instance = null;

    //region Constructor
    private BleClient(Context context) {
        Preconditions.checkNotNull(context);
        this.context = context;
        this.timerProvider = TimerFactory.createProvider();
        this.clock = TimerFactory.createMillisClock();
    }
    //endregion

    private Scanner createPlatformScanner() throws BleDisconnectException {
        // The checks run from the newest API level down, so the first match wins. For example, API
        // 26 fails the Q check and gets a ThrottledScanner. Below JELLY_BEAN_MR2 there is no
        // scanner, and the call throws.
        final int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.Q) {
            return new PermissionAwareScanner(clock, context);
        }
        if (sdkInt >= Build.VERSION_CODES.N) {
            return new ThrottledScanner(clock, context);
        }
        if (sdkInt >= Build.VERSION_CODES.M) {
            return new MatchModeScanner(clock, context);
        }
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            return new BleScanner(clock, context);
        }
        if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return new LeScanner(clock, context);
        }
        throw new BleDisconnectException("Unsupported SDK version: " + sdkInt);
    }

    private Server createServer(BluetoothManager manager) {
        // From Lollipop up, the server is built as a transport, controller and launcher chain that
        // shares this client's timer provider and clock; older devices get a NullServer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TransportImpl transport = new TransportImpl(timerProvider);
            ControllerImpl controller = new ControllerImpl(context, manager, transport, clock);
            LauncherImpl launcher = new LauncherImpl(controller, clock);
            return new BluetoothServer(context, launcher);
        }
        return new NullServer();
    }

    private Marker createScanConfig(BluetoothAdapter adapter) {
        Preconditions.checkNotNull(adapter);
        PhySettings.Builder builder = new PhySettings.Builder();

        int sdkInt = Build.VERSION.SDK_INT;

        // Coded PHY is enabled from Lollipop on. LE 2M is only set from Oreo, where
        // isLe2MPhySupported exists, and the adapter's answer is passed through.
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCodedEnabled(true);
        }
        if (sdkInt >= Build.VERSION_CODES.O) {
            builder.setPhy(Phy.LE_2M, adapter.isLe2MPhySupported());
        }
        return builder.build();
    }

    /**
     * Double-checked locking: only the first caller's context is used, and later calls with any
     * other context get the same instance.
     */
    public static BleClient getInstance(Context context) {
        Preconditions.checkNotNull(context);

        if (instance == null) {
            synchronized (BleClient.class) {
                if (instance == null) {
                    // The application context is stored so the singleton does not keep a
                    // shorter-lived caller context alive.
                    Context applicationContext = context.getApplicationContext();
                    instance = new BleClient(applicationContext);
                }
            }
        }
        return instance;
    }

    public ChannelProvider getScanner() throws BleDisconnectException {
        // Lock-free fast path once a provider has been published.
        ScannerProvider provider = scannerRef.get();
        return (provider != null) ? provider : initScanner();
    }

    protected final ChannelProvider initScanner() throws BleDisconnectException {
        // Rechecked under the lock so that concurrent first callers build only one provider.
        synchronized (scannerRef) {
            ScannerProvider currentProvider = scannerRef.get();
            if (currentProvider != null) {
                return currentProvider;
            }

            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            // A missing service or adapter throws before anything is stored, so scannerRef stays
            // null and a later call retries.
            if (bluetoothManager == null) {
                throw new BleDisconnectException("Android Bluetooth service not available");
            }
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter == null) {
                throw new BleDisconnectException("Android Bluetooth adapter not available");
            }
            Marker phySettings = createScanConfig(bluetoothAdapter);
            Scanner platformScanner = createPlatformScanner();
            DefaultScannerFactory scannerFactory = new DefaultScannerFactory(context, clock, timerProvider);
            Server server = createServer(bluetoothManager);
            AdapterWrapper delegate = new AdapterWrapper(bluetoothAdapter, phySettings, platformScanner, scannerFactory, server);
            AdapterHolder newProvider = new AdapterHolder(delegate);
            // Published only after every part has been built, so readers on the fast path never
            // see a partial provider.
            scannerRef.set(newProvider);
            return newProvider;
        }
    }
}
