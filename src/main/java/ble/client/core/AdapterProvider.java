/*
 * A Channel that also exposes the BluetoothAdapter behind it.
 */
package ble.client.core;

import android.bluetooth.BluetoothAdapter;

import app.net.channel.Channel;

public interface AdapterProvider extends Channel {

    BluetoothAdapter getBluetoothAdapter();
}
