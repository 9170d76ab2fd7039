/*
 * Builds the IseoKeySettingsPresenter by combining a KeySettingsModule with two providers, one for
 * LocationManager and one for BluetoothAdapter. On each get(), both providers are resolved in that
 * order and their results go to the module, which pairs them with its Activity. The static
 * provideKeySettings does the same work for callers that already hold both dependencies.
 */
package com.calnolix.lsatuymk.presentation.di.provider;

import android.bluetooth.BluetoothAdapter;
import android.location.LocationManager;

import com.calnolix.lsatuymk.presentation.modules.iseoKeySettings.IseoKeySettingsPresenter;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class KeySettingsFactory implements Provider {
  private final KeySettingsModule module;

  private final Provider<LocationManager> locationManagerProvider;

  private final Provider<BluetoothAdapter> adapterProvider;

  public KeySettingsFactory(
      KeySettingsModule module,
      Provider<LocationManager> locationManagerProvider,
      Provider<BluetoothAdapter> adapterProvider) {
    this.module = module;
    this.locationManagerProvider = locationManagerProvider;
    this.adapterProvider = adapterProvider;
  }

  @Override
  public IseoKeySettingsPresenter get() {
    // If either provider throws, construction stops before the module is called.
    return provideKeySettings(module, locationManagerProvider.get(), adapterProvider.get());
  }

  public static KeySettingsFactory create(
      KeySettingsModule module,
      Provider<LocationManager> locationManagerProvider,
      Provider<BluetoothAdapter> adapterProvider) {
    return new KeySettingsFactory(module, locationManagerProvider, adapterProvider);
  }

  public static IseoKeySettingsPresenter provideKeySettings(
      KeySettingsModule instance, LocationManager locationManager, BluetoothAdapter adapter) {
    IseoKeySettingsPresenter presenter = instance.createKeySettings(locationManager, adapter);
    Preconditions.checkNotNullFromProvides(presenter);
    return presenter;
  }
}
