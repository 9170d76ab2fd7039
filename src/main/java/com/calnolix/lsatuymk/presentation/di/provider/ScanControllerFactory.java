/*
 * Supplies the ScanController by asking its provider for a LocationManager on each get() and
 * passing it to ActivityModule.provideScanController, which wraps the module's Activity in a new
 * ScanPresenter. The static provideScanController lets callers that already hold a LocationManager
 * skip the provider. Both paths end in the same null check.
 */
package com.calnolix.lsatuymk.presentation.di.provider;

import android.location.LocationManager;

import app.scan.ui.ScanController;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ScanControllerFactory implements Provider {
  private final ActivityModule module;

  private final Provider<LocationManager> locationManagerProvider;

  public ScanControllerFactory(
      ActivityModule module, Provider<LocationManager> locationManagerProvider) {
    this.module = module;
    this.locationManagerProvider = locationManagerProvider;
  }

  @Override
  public ScanController get() {
    return provideScanController(module, locationManagerProvider.get());
  }

  public static ScanControllerFactory create(
      ActivityModule module, Provider<LocationManager> locationManagerProvider) {
    return new ScanControllerFactory(module, locationManagerProvider);
  }

  public static ScanController provideScanController(
      ActivityModule instance, LocationManager locationManager) {
    ScanController controller = instance.provideScanController(locationManager);
    Preconditions.checkNotNullFromProvides(controller);
    return controller;
  }
}
