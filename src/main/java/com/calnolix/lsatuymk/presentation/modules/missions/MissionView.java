/*
 * Defines the screen's view contract: prompts for location, Bluetooth and GPS, three-step progress
 * for key search, mission request and key sync, error and success dialogs, field and network
 * errors, enabling of the action, navigation and input controls, scrolling, and a full reset.
 * MissionFragment implements every method.
 */
package com.calnolix.lsatuymk.presentation.modules.missions;

import app.res.mvp.base.BaseView;

public interface MissionView extends BaseView {

    void showLocationPermissionRequired();

    void showBluetoothDisabled();

    void showGpsDisabled();

    void showKeySearching();

    void showKeyFound();

    void showMissionRequesting();

    void showMissionRequestSuccess();

    void showSyncingKey();

    void dismissAlertDialog();

    void setActionButtonEnabled(boolean enabled);

    void setMissionActionState(MissionProcessState state);

    void showErrorDialog(String message);

    void showSuccessDialog(String message);

    void showSettingsNotFilledError();

    void showNetworkError();

    void showNumberEmptyError();

    void setNavigationEnabled(boolean enabled);

    void scrollToBottom();

    void scrollToTop();

    void setInputsEnabled(boolean enabled);

    void resetView();
}
