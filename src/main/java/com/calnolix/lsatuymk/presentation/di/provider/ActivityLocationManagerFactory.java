/*
 * Supplies the LocationManager that an ActivityModule fetches from its Activity's system services;
 * get() forwards to the static provideLocationManager, which rejects a null result.
 */
package com.calnolix.lsatuymk.presentation.di.provider;

import android.location.LocationManager;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ActivityLocationManagerFactory implements Provider {
  private final ActivityModule module;

  public ActivityLocationManagerFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public LocationManager get() {
    return provideLocationManager(module);
  }

  public static ActivityLocationManagerFactory create(ActivityModule module) {
    return new ActivityLocationManagerFactory(module);
  }

  public static LocationManager provideLocationManager(ActivityModule instance) {
    LocationManager manager = instance.getLocationManager();
    // If the location service lookup yields null, this throws NullPointerException instead of
    // handing null to consumers.
    Preconditions.checkNotNullFromProvides(manager);
    return manager;
  }
}
