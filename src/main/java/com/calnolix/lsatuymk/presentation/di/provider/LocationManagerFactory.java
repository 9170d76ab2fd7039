/*
 * Mirrors ActivityLocationManagerFactory but reads the LocationManager through KeySettingsModule.
 * get() forwards to the static provideLocationManager, and a null service lookup ends in
 * NullPointerException rather than a null result.
 */
package com.calnolix.lsatuymk.presentation.di.provider;

import android.location.LocationManager;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LocationManagerFactory implements Provider {
  private final KeySettingsModule module;

  public LocationManagerFactory(KeySettingsModule module) {
    this.module = module;
  }

  @Override
  public LocationManager get() {
    return provideLocationManager(module);
  }

  public static LocationManagerFactory create(KeySettingsModule module) {
    return new LocationManagerFactory(module);
  }

  public static LocationManager provideLocationManager(KeySettingsModule instance) {
    LocationManager manager = instance.getLocationManager();
    Preconditions.checkNotNullFromProvides(manager);
    return manager;
  }
}
