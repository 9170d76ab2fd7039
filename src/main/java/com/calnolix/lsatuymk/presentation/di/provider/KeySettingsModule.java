/*
 * Holds an Activity for the key-settings screen. It reads the LocationManager from that Activity's
 * system services and builds the presenter from the Activity plus a supplied LocationManager and
 * BluetoothAdapter.
 */
package com.calnolix.lsatuymk.presentation.di.provider;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;

import com.calnolix.lsatuymk.presentation.modules.iseoKeySettings.IseoKeySettingsPresenter;

public class KeySettingsModule {

    private Activity activity;

    public KeySettingsModule(Activity activity) {
        this.activity = activity;
    }

    LocationManager getLocationManager() {
        return (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Each call creates a new presenter.
     */
    IseoKeySettingsPresenter createKeySettings(LocationManager locationManager, BluetoothAdapter adapter) {
        return new IseoKeySettingsPresenter(activity, locationManager, adapter);
    }
}
