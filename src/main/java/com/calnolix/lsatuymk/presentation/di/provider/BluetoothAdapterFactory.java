package com.calnolix.lsatuymk.presentation.di.provider;

import android.bluetooth.BluetoothAdapter;

public final class BluetoothAdapterFactory implements f.a.a {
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

  /**
   * Static entry point usable without a factory instance; get() delegates here with the stored
   * module.
   */
  public static BluetoothAdapter provideBluetoothAdapter(BluetoothAdapterModule instance) {
    BluetoothAdapter adapter = instance.provideBluetoothAdapter();
    e.a.b.c(adapter);
    return adapter;
  }
}
