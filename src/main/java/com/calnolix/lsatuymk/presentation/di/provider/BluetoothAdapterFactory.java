/*
 * Supplies the device's default BluetoothAdapter through BluetoothAdapterModule; get() forwards to
 * the static provideBluetoothAdapter, which adds the non-null check.
 */
package com.calnolix.lsatuymk.presentation.di.provider;

import android.bluetooth.BluetoothAdapter;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BluetoothAdapterFactory implements Provider {
  private final BluetoothAdapterModule module;

  public BluetoothAdapterFactory(BluetoothAdapterModule module) {
    this.module = module;
  }

  @Override
  public BluetoothAdapter get() {
    return provideBluetoothAdapter(module);
  }

  public static BluetoothAdapterFactory create(BluetoothAdapterModule module) {
    return new BluetoothAdapterFactory(module);
  }

  public static BluetoothAdapter provideBluetoothAdapter(BluetoothAdapterModule instance) {
    BluetoothAdapter adapter = instance.provideBluetoothAdapter();
    // getDefaultAdapter returns null on hardware without Bluetooth, so on such a device this
    // throws NullPointerException rather than returning.
    Preconditions.checkNotNullFromProvides(adapter);
    return adapter;
  }
}
