package com.calnolix.lsatuymk.presentation.modules.iseoKeyValidation;

import app.res.mvp.base.BaseView;

/**
 * Screen contract the presenter drives; each call switches the visible search, connection or
 * validation state.
 */
public interface IseoKeyValidationView extends BaseView {

    void showReadyToSearch();

    void showIdle();

    void showConnecting();

    void showConnected();

    void showSearchStopped();

    void showPermissionRequired();

    void hideLoading();

    void showStoppedState(String stoppedStateDescription, String stoppedFrameTitle);

    void showKeyReady();

    void showValidating();

    void showSuccess();

    void showError(String message);

    void showSearchFailed();

    void showRetryPrompt();

    void showDisconnected();

    void showInProgress();

    void showNotReady();

    void showLoading();

    void showMessage(String message);

    void showKey(String key);

    void showValidatedKey(String key);

    /**
     * Receives the attempt number and percentage as the SDK reports them.
     */
    void showProgress(int attempt, int progress);

}
