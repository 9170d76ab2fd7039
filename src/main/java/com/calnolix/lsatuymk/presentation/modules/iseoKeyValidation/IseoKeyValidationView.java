/*
 * Screen operations the key-validation presenter calls, each only after checking that a view is
 * attached. They cover the key search cycle, the firmware update with its prompt and byte
 * progress, the device prerequisites (Bluetooth, GPS, location permission) and generic loading,
 * message and error display. showStoppedState receives strings already resolved from resources.
 */
package com.calnolix.lsatuymk.presentation.modules.iseoKeyValidation;

import app.res.mvp.base.BaseView;

public interface IseoKeyValidationView extends BaseView {

    void showFirmwareUpdateRequired();

    void showLocationPermissionRequired();

    void showBluetoothDisabled();

    void showFirmwareUpdating();

    void showScreenSaver();

    void showPermissionRequired();

    void hideLoading();

    void showStoppedState(String stoppedStateDescription, String stoppedFrameTitle);

    void hideScreenSaver();

    void showFirmwareUpdatePrompt();

    void showFirmwareUpdateSuccess();

    void showError(String message);

    void showFirmwareUpdateError();

    void hideFirmwareUpdatePrompt();

    void showGpsDisabled();

    void showFirmwareDownloading();

    void showSearching();

    void showLoading();

    void showMessage(String message);

    void showValidating(String key);

    void showValidatedKey(String key);

    /**
     * Receives the image size and the bytes uploaded so far as the SDK reports them.
     */
    void showProgress(int totalSize, int uploaded);

}
