package com.calnolix.lsatuymk.presentation.di.provider;

import android.location.LocationManager;

import app.scan.ui.ScanController;

import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Produces a ScanController; the location manager it needs comes from the injected provider, not
 * from the module.
 */
public final class LocationProviderFactory implements Provider {
  private final ActivityModule module;

  private final Provider<LocationManager> locationManagerProvider;

  public LocationProviderFactory(
      ActivityModule module, Provider<LocationManager> locationManagerProvider) {
    this.module = module;
    this.locationManagerProvider = locationManagerProvider;
  }

  @Override
  public ScanController get() {
    // The provider is queried on every get(), and each call yields a new presenter.
    return provideLocationProvider(module, locationManagerProvider.get());
  }

  public static LocationProviderFactory create(
      ActivityModule module, Provider<LocationManager> locationManagerProvider) {
    return new LocationProviderFactory(module, locationManagerProvider);
  }

  public static ScanController provideLocationProvider(
      ActivityModule instance, LocationManager locationManager) {
    ScanController controller = instance.provideLocationProvider(locationManager);
    Preconditions.checkNotNullFromProvides(controller);
    return controller;
  }
}
