/*
 * Checks the device before saving the settings values: fine location permission first, then the
 * GPS provider on API 23 and up, then Bluetooth presence and state. The first failing check shows
 * its prompt on the view and stops. Only when all pass are the three values trimmed, stored
 * through PreferenceHelper as a RegistrationRequest, and the main screen opened. loadSettings
 * reads the stored request back and hands its fields to the view; a null BluetoothAdapter from the
 * constructor counts as no Bluetooth support.
 */
package com.calnolix.lsatuymk.presentation.modules.iseoKeySettings;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import app.request.RegistrationRequest;

import com.calnolix.lsatuymk.presentation.util.PreferenceHelper;

import app.res.mvp.base.BasePresenter;

public class IseoKeySettingsPresenter extends BasePresenter<IseoKeySettingsView> {

    private LocationManager locationManager;
    private BluetoothAdapter bluetoothAdapter;
    private Activity activity;

    public IseoKeySettingsPresenter(Activity activity, LocationManager locationManager, BluetoothAdapter bluetoothAdapter) {
        this.activity = activity;
        this.locationManager = locationManager;
        this.bluetoothAdapter = bluetoothAdapter;
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * lsaAddress and account are trimmed without a null check, so both must be non-null; the
     * activity passes strings taken from its fields.
     */
    private void saveSettings(String lsaAddress, String registerCode, String account) {
        RegistrationRequest request = new RegistrationRequest();

        String trimmedAddress = lsaAddress.trim();
        // Example: " abc " is stored as "abc", while "   " trims to empty and is stored as null.
        request.setLsaAddress(trimmedAddress.isEmpty() ? null : trimmedAddress);

        String trimmedAccount = account.trim();
        request.setAccount(trimmedAccount.isEmpty() ? null : trimmedAccount);

        // A null registration code leaves the request's code unset instead of throwing.
        if (registerCode != null) {
            String trimmedRegistrationCode = registerCode.trim();
            request.setRegistrationCode(trimmedRegistrationCode.isEmpty() ? null : trimmedRegistrationCode);
        }
        PreferenceHelper.saveCredentials(activity, request);
        // The main screen opens only while a view is attached; the credentials are saved either
        // way.
        if (viewAttached.get()) getView().openMainScreen();
    }

    public void loadSettings() {
        RegistrationRequest request = PreferenceHelper.loadCredentials(activity);
        if (viewAttached.get()) {
            getView().fillFields(request.getLsaAddress(), request.getRegistrationCode(), request.getAccount());
        }
    }

    public void validateAndConnect(String lsaAddress, String registerCode, String account) {
        // A null locationManager skips the GPS check rather than blocking the save.
        if (!hasLocationPermission()) getView().showPermissionDenied();
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && locationManager != null && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) getView().showLocationDisabled();
        else if (bluetoothAdapter == null) getView().showBluetoothUnsupported();
        else if (!bluetoothAdapter.isEnabled()) getView().showBluetoothDisabled();
        else saveSettings(lsaAddress, registerCode, account);
    }
}
