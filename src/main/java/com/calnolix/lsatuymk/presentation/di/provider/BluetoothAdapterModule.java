/*
 * Returns the system-wide default Bluetooth adapter, or null where the device has none.
 */
package com.calnolix.lsatuymk.presentation.di.provider;

import android.bluetooth.BluetoothAdapter;

public class BluetoothAdapterModule {

    BluetoothAdapter provideBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

}
