/*
 * Creates a ChannelOpener for one adapter from connection settings and timeouts;
 * DefaultScannerFactory returns a GattConnection.
 */
package ble.client.core.scan;

import android.bluetooth.BluetoothAdapter;

import app.ble.model.GattConnectionSettings;
import app.net.channel.ChannelOpener;
import ble.client.GattTimeouts;

public interface ScannerFactory {

    ChannelOpener create(BluetoothAdapter adapter, GattConnectionSettings settings, GattTimeouts timeouts);
}
