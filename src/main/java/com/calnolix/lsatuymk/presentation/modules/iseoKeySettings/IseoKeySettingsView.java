/*
 * Callbacks the settings presenter uses to prompt about permission, location or Bluetooth, fill
 * the fields, or open the main screen.
 */
package com.calnolix.lsatuymk.presentation.modules.iseoKeySettings;

import app.res.mvp.base.BaseView;

public interface IseoKeySettingsView extends BaseView {

    void showBluetoothUnsupported();

    void showPermissionDenied();

    void showBluetoothDisabled();

    void showLocationDisabled();

    void fillFields(String lsaAddress, String registerCode, String account);

    void openMainScreen();
}
