package com.calnolix.lsatuymk.presentation.di.provider;

import android.location.LocationManager;

import app.scan.ui.ScanController;

/**
 * Produces a ScanController; the location manager it needs comes from the injected provider, not
 * from the module.
 */
public final class LocationProviderFactory implements f.a.a {
  private final ActivityModule module;

  private final f.a.a<LocationManager> locationManagerProvider;

  public LocationProviderFactory(
      ActivityModule module, f.a.a<LocationManager> locationManagerProvider) {
    this.module = module;
    this.locationManagerProvider = locationManagerProvider;
  }

  @Override
  public ScanController get() {
    // The provider is queried on every get(), and each call yields a new presenter.
    return provideLocationProvider(module, locationManagerProvider.get());
  }

  public static LocationProviderFactory create(
      ActivityModule module, f.a.a<LocationManager> locationManagerProvider) {
    return new LocationProviderFactory(module, locationManagerProvider);
  }

  public static ScanController provideLocationProvider(
      ActivityModule instance, LocationManager locationManager) {
    ScanController controller = instance.provideLocationProvider(locationManager);
    e.a.b.c(controller);
    return controller;
  }
}
