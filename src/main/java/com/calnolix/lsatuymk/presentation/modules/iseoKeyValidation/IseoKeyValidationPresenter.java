/*
 * Drives the key-validation screen. attachMainView loads the stored LSA credentials and, if fine
 * location permission is granted, asks lsaRequester for a session token; a token starts an SDK key
 * search that uses it together with the registration code. SDK events come back through
 * KeySearchCallback, which updates the view, the firmware ValidationStateHolder and the
 * SearchStatusHolder, and after terminal events reposts a search restart on uiHandler. A separate
 * searchHandler stops the search and shows the screen saver once three minutes pass without the
 * timer being restarted. All SDK work goes out as ScanCommand requests through sdk.setRequest.
 */
package com.calnolix.lsatuymk.presentation.modules.iseoKeyValidation;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.calnolix.lsatuymk.R;
import com.calnolix.lsatuymk.presentation.modules.main.MainView;
import ble.receiver.Permissions;
import com.calnolix.lsatuymk.presentation.util.PreferenceHelper;

import app.res.mvp.base.BasePresenter;
import app.res.Callback;
import app.sdk.error.SdkErrorCode;
import app.request.EncoderRequest;
import app.request.IseoSdkRequest;
import app.request.RegistrationRequest;
import app.sdk.task.SdkCommandTask;
import app.sdk.task.MasterIpAddressTask;
import app.scan.ui.KeyProcessor;
import app.scan.ui.ScanCommand;
import app.scan.ui.SdkConfiguration;

/**
 * Every getView call below is guarded by the base class's viewAttached, while state changes,
 * timers and SDK requests run whether or not a view is attached.
 */
public class IseoKeyValidationPresenter extends BasePresenter<IseoKeyValidationView> {

    /**
     * Time the firmware update prompt stays up before it is closed: 28000 ms is 28 seconds.
     */
    private static final Long UPDATE_PROMPT_TIMEOUT_MS = 28000L;

    private Activity activity;
    /**
     * Package-private so IseoKeyValidationPresenter_MembersInjector can set it; it stays null
     * until then, and startLsaRequest calls it.
     */
    MasterIpAddressTask lsaRequester;
    /**
     * Set only by attachMainView; the SDK onError and onValidationSuccess callbacks call it
     * without a check, so it must be set before either of them arrives.
     */
    private MainView mainView;

    /**
     * The no-arg Handler binds to the constructing thread's Looper, so the constructor must run on
     * a thread that has one; this handler carries the 2 s restarts and the prompt timeout.
     */
    private Handler uiHandler;
    /**
     * Replaced on each startSearchTimer call; it holds only the three-minute timeout, which
     * cancelSearchTimer clears.
     */
    private Handler searchHandler;
    /**
     * One shared instance, so stopKeySearch can drop every pending restart with a single
     * removeCallbacks call.
     */
    private final Runnable searchRestart = this::startKeySearch;

    /**
     * Filled by loadLsaCredentials; the address and account feed the LSA request, and
     * registrationCode feeds every SDK search.
     */
    private String lsaAddress;
    private String lsaAccount;
    private String registrationCode;
    private ValidationStateHolder validationState;

    private KeyProcessor keyCallback;
    /**
     * Set only from a non-null LSA result; any search started before that sends null in its
     * configuration.
     */
    private String sessionToken;
    private SearchStatusHolder statusHolder;

    private SdkCommandTask sdk;

    IseoKeyValidationPresenter(SdkCommandTask sdk, Activity activity) {
        uiHandler = new Handler();
        this.activity = activity;
        this.keyCallback = new KeySearchCallback();
        this.statusHolder = new SearchStatusHolder();
        this.validationState = new ValidationStateHolder();
        this.sdk = sdk;
        this.sdk.setListener(keyCallback);
    }

    /**
     * A null token makes removeCallbacksAndMessages drop everything queued on searchHandler, which
     * is the pending timeout; anything on uiHandler stays queued.
     */
    private void cancelSearchTimer() {
        if (searchHandler != null) {
            searchHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Without a view attached nothing happens, not even the timer. Without permission the view is
     * only asked for it and nothing is sent; otherwise the callback is installed before setRequest
     * hands over the request.
     */
    private void startLsaRequest() {

        if (viewAttached.get()) {
            if (!Permissions.isFineLocationGranted(activity)) {

                getView().showPermissionRequired();

            } else {

                EncoderRequest encoderRequest = new EncoderRequest();
                encoderRequest.setLsaAddress(lsaAddress);
                encoderRequest.setLsaAccount(lsaAccount);

                getView().showLoading();

                lsaRequester.setResultCallback(new LsaRequestCallback());
                lsaRequester.setRequest(encoderRequest);
            }
        }
    }

    /**
     * Both outcomes restart the three-minute search timer; a null error text falls back to the
     * standard request error string.
     */
    private class LsaRequestCallback extends Callback<String> {

        @Override
        public void onError(String error) {
            if (viewAttached.get()) {
                getView().hideLoading();

                if (error != null) {
                    getView().showMessage(error);
                } else {
                    getView().showMessage(activity.getString(R.string.lsa_standard_request_error));
                }
            }
            restartSearchTimer();
        }

        @Override
        public void onResult(String msg) {
            // A non-null token is kept for later searches and starts one at once; a null result
            // only shows the standard error, and no search begins.
            if (msg != null) {
                sessionToken = msg;
                startKeySearch();
            } else {
                if (viewAttached.get()) {
                    getView().showMessage(activity.getString(R.string.lsa_standard_request_error));
                }
            }
            restartSearchTimer();
        }

    }

    /**
     * Fired by the three-minute timer; STOP_SEARCH goes out even when no view is attached.
     */
    private void onSearchTimeout() {
        sdk.setRequest(new IseoSdkRequest(ScanCommand.STOP_SEARCH, null));
        if (viewAttached.get()) {
            getView().showScreenSaver();
        }
    }

    private void restartSearchTimer() {
        cancelSearchTimer();
        startSearchTimer();
    }

    // Stops the key search after three minutes
    private void startSearchTimer() {
        // startSearchTimer is reached only through restartSearchTimer, which cancels the old
        // handler first, so at most one timeout is pending.
        this.searchHandler = new Handler();
        this.searchHandler.postDelayed(this::onSearchTimeout, 180000);
    }

    /**
     * Registered as the sdk listener in the constructor. The firmware error, firmware end, error
     * and validation success events each repost searchRestart 2000 ms later.
     */
    private class KeySearchCallback extends KeyProcessor {

        /**
         * Id of the key being validated; it is shown and cleared on validation success only when a
         * view is attached.
         */
        String lastKey = null;

        @Override
        public void setAutonomousMode(Boolean autonomousMode, int encoderId) {

        }

        @Override
        public void onBluetoothDisabled() {
            if (viewAttached.get()) {
                getView().showBluetoothDisabled();
            }
        }

        @Override
        public void onFirmwareError(SdkErrorCode error) {
            if (viewAttached.get()) {
                getView().showFirmwareUpdateError();
            }
            // ERROR is not READY, so the next onSearchStarted shows the plain searching view.
            validationState.setState(KeyValidationState.ERROR);
            uiHandler.postDelayed(searchRestart, 2000);
        }

        @Override
        public void onFirmwareRequested() {
            if (viewAttached.get()) {
                getView().showFirmwareUpdatePrompt();
                // Posted on uiHandler, which cancelSearchTimer does not clear; the prompt closes
                // 28 s later.
                uiHandler.postDelayed(this::onUpdatePromptTimeout, UPDATE_PROMPT_TIMEOUT_MS);
            }
        }

        @Override
        public void onGpsDisabled() {
            if (viewAttached.get()) {
                getView().showGpsDisabled();
            }
        }

        @Override
        public void onKeyIdReceived(String keyID) {
            // keyID must be non-null. replaceFirst removes the first occurrence of the literal
            // anywhere in the id, so "F9KS0042" becomes "0042"; an id without it passes through
            // unchanged.
            String key = keyID.replaceFirst("F9KS", "");
            Log.d("onKeyFound", "Key found -> " + key);
            this.lastKey = key;
            if (viewAttached.get()) {
                // In the shown code READY is set only by retryKeySearch; the first key found after
                // that moves the state to IN_PROGRESS and shows the firmware download.
                if (validationState.getState() == KeyValidationState.READY) {
                    validationState.setState(KeyValidationState.IN_PROGRESS);
                    getView().showFirmwareDownloading();
                }
                getView().showValidating(key);
                getView().hideScreenSaver();
            }
            // Validation is requested 500 ms later on a new Handler of the calling thread; neither
            // cancelSearchTimer nor stopKeySearch removes this post.
            Handler h = new Handler();
            h.postDelayed(this::requestKeyValidation, 500);
        }

        @Override
        public void onLocationPermissionRequired() {
            if (viewAttached.get()) {
                getView().showLocationPermissionRequired();
            }

        }

        @Override
        public void onSearchStarted() {
            if (viewAttached.get()) {
                // READY, set here only by retryKeySearch, makes the view ask for the firmware
                // update instead of showing the plain search.
                if (validationState.getState() == KeyValidationState.READY) {
                    getView().showFirmwareUpdateRequired();
                } else {
                    getView().showSearching();
                }
            }
        }

        @Override
        public void onFirmwareStart() {
            validationState.setState(KeyValidationState.IN_PROGRESS);
            if (viewAttached.get()) {
                getView().showFirmwareUpdating();
                getView().showLoading();
            }
        }

        @Override
        public void onFirmwareEnd() {
            // SUCCESS is not READY, so the search restarted 2 s later shows the plain searching
            // view.
            validationState.setState(KeyValidationState.SUCCESS);
            statusHolder.setStatus(SearchStage.READY_TO_SEARCH);

            if (viewAttached.get()) {
                getView().showFirmwareUpdateSuccess();
            }

            uiHandler.postDelayed(searchRestart, 2000);
        }

        @Override
        public void onError(SdkErrorCode error) {
            mainView.setSwipeEnabled(true);
            statusHolder.setStatus(SearchStage.ERROR);
            // The error text is resolved with the activity and kept in statusHolder, and that
            // stored value is what the view then shows.
            statusHolder.setErrorMessage(error.getMessage(activity));
            if (viewAttached.get()) {
                getView().hideLoading();
                getView().showError(statusHolder.getErrorMessage());
            }
            uiHandler.postDelayed(searchRestart, 2000);
        }

        @Override
        public void onValidationSuccess() {
            mainView.setSwipeEnabled(true);
            if (viewAttached.get()) {
                statusHolder.setStatus(SearchStage.SUCCESS);
                // Restarting the timer gives the next key a fresh three-minute window; this
                // happens only while a view is attached.
                IseoKeyValidationPresenter.this.restartSearchTimer();
                getView().showValidatedKey(this.lastKey);
                this.lastKey = null;
            }
            uiHandler.postDelayed(searchRestart, 2000);
        }

        private void requestKeyValidation() {
            sdk.setRequest(new IseoSdkRequest(ScanCommand.VALIDATE_KEY, null));
        }

        private void onUpdatePromptTimeout() {
            if (viewAttached.get()) {
                getView().hideFirmwareUpdatePrompt();
            }
        }

        @Override
        public void onFirmwareProgress(int totalSize, int uploaded) {
            validationState.onProgress(uploaded);
            validationState.onAttempt(totalSize);
            if (viewAttached.get()) {
                getView().showProgress(totalSize, uploaded);
            }
        }

        @Override
        public void onPollingStopped() {

        }
    }

    /**
     * Leaves the timer alone; resumeKeySearch and the LSA callbacks restart it, but the 2 s
     * restarts through searchRestart do not.
     */
    private void startKeySearch() {
        statusHolder.setStatus(SearchStage.SDK_SEARCHING);
        SdkConfiguration credentials = new SdkConfiguration(
                sessionToken,
                registrationCode,
                false
        );
        this.sdk.setRequest(new IseoSdkRequest(ScanCommand.SEARCH_KEY, credentials));
    }

    public void stopKeySearch() {
        // Timer is cancelled first so its timeout cannot send a second STOP_SEARCH, and a pending
        // restart is dropped so the search stays stopped.
        cancelSearchTimer();
        uiHandler.removeCallbacks(searchRestart);
        this.sdk.setRequest(new IseoSdkRequest(ScanCommand.STOP_SEARCH, null));
    }

    /**
     * Unlike the 2 s restarts, this also restarts the three-minute timer.
     */
    public void resumeKeySearch() {
        startKeySearch();
        restartSearchTimer();
    }

    public void loadLsaCredentials() {
        RegistrationRequest credentials = PreferenceHelper.loadCredentials(this.activity);
        lsaAddress = credentials.getLsaAddress();
        registrationCode = credentials.getRegistrationCode();
        lsaAccount = credentials.getAccount();
    }

    /**
     * Sends the same SEARCH_KEY as startKeySearch but leaves the stage and timer alone. It sets
     * READY after the request, which steers onSearchStarted and onKeyIdReceived into the
     * firmware-update path.
     */
    public void retryKeySearch() {
        SdkConfiguration credentials = new SdkConfiguration(
                sessionToken,
                registrationCode,
                false
        );
        this.sdk.setRequest(new IseoSdkRequest(ScanCommand.SEARCH_KEY, credentials));
        validationState.setState(KeyValidationState.READY);
    }

    public void skipFirmwareUpdate() {
        this.sdk.setRequest(new IseoSdkRequest(ScanCommand.SKIP_FW_UPDATE, null));
    }

    public void attachMainView(MainView mainView) {
        this.mainView = mainView;

        if (viewAttached.get()) {
            getView().showStoppedState(activity.getString(R.string.stopped_state_description),
                    activity.getString(R.string.stopped_frame_title));
        }
        // Credentials must be loaded before startLsaRequest reads lsaAddress and lsaAccount.
        loadLsaCredentials();
        startLsaRequest();
    }
}
