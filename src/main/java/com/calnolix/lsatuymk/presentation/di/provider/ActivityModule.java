/*
 * Holds one Activity and builds activity-scoped objects from it: the Activity itself, its
 * LocationManager, and a ScanPresenter that is returned as the ScanController.
 */
package com.calnolix.lsatuymk.presentation.di.provider;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import app.scan.ui.ScanController;
import app.scan.ui.ScanPresenter;

public class ActivityModule {

    private Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

    Activity getActivity() {
        return activity;
    }

    /**
     * Each call constructs a new ScanPresenter; the LocationManager comes from the caller rather
     * than being read from the activity here.
     */
    ScanController provideScanController(LocationManager locationManager) {
        return new ScanPresenter(activity, locationManager);
    }

    LocationManager getLocationManager() {
        return (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

}
