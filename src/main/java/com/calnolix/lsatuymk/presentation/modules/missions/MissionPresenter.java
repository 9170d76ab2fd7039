/*
 * Runs the mission screen's key search. startMission either reuses a cached search key or fetches
 * one through masterIpAddressUseCase, and startSearch then sends SEARCH_KEY to the key manager.
 * MissionEventListener receives the key events. A received key id triggers sendMissionRequest for
 * the start or finalize task, whose callback asks for VALIDATE_KEY. onValidationSuccess then shows
 * success, sends an acknowledgement and stops the search. The callbacks share the searching flag,
 * searchKey, keySerial and missionPhase, and one Handler timer sends the user back to the key tab
 * when a step stalls. setNavigator must run before startMission, because startMission reads the
 * credentials that setNavigator loads.
 */
package com.calnolix.lsatuymk.presentation.modules.missions;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.calnolix.lsatuymk.R;
import com.calnolix.lsatuymk.presentation.modules.main.MainView;
import ble.receiver.Permissions;
import com.calnolix.lsatuymk.presentation.util.PreferenceHelper;

import app.scan.ui.KeyProcessor;
import app.scan.ui.ScanCommand;
import app.scan.ui.SdkConfiguration;
import app.mission.api.LocaleUtils;
import app.request.EncoderRequest;
import app.request.IseoSdkRequest;
import app.request.MissionRequest;
import app.request.RegistrationRequest;
import app.sdk.error.SdkErrorCode;
import app.sdk.task.EndMissionTask;
import app.sdk.task.SdkCommandTask;
import app.sdk.task.RequestMissionTask;
import app.sdk.task.MasterIpAddressTask;
import app.sdk.task.AcknowledgeMissionTask;
import app.res.mvp.base.BasePresenter;
import app.res.Callback;

/**
 * Callbacks check viewAttached before touching the view, and some of them, such as
 * onKeyIdReceived, skip all of their work when no view is attached.
 */
public class MissionPresenter extends BasePresenter<MissionView> {

    private static final String TAG = "k";

    /**
     * Set through MissionPresenter_MembersInjector, like the other three task fields.
     * requestLsaKey uses it to get the search key from the stored lsaAddress and account.
     */
    MasterIpAddressTask masterIpAddressUseCase;

    RequestMissionTask startMissionUseCase;

    EndMissionTask finalizeMissionUseCase;

    /**
     * Key id from the last onKeyIdReceived; it is sent in both the mission request and the
     * acknowledgement.
     */
    private String keySerial;

    /**
     * Null when startMission received an empty string; it is sent only with a START request.
     */
    private String missionCode;

    /**
     * Like missionCode, empty input becomes null, and it is sent only with START.
     */
    private String userCode;

    AcknowledgeMissionTask sendAckUseCase;

    private Context context;

    /**
     * True from startSearch until stopSearch, or until a Bluetooth, GPS or location callback
     * resets it. startMission uses it to toggle, and onValidationSuccess ignores results once it
     * is false.
     */
    private boolean searching = false;

    private MainView navigator;

    /**
     * Loaded in setNavigator. A null value means settings are not filled, which startMission
     * reports instead of searching.
     */
    private String lsaAddress;

    private String account;

    private String registrationCode;

    /**
     * Receives every ScanCommand this presenter issues and reports back through eventListener.
     */
    private SdkCommandTask keyManager;

    private KeyProcessor eventListener;

    /**
     * Cached result of the key lookup, reused by later startMission calls. It is cleared on lookup
     * failure so that the next start fetches it again.
     */
    private String searchKey;

    /**
     * Set by startMission; it picks the task in sendMissionRequest and the success text in
     * onValidationSuccess.
     */
    private MissionPhase missionPhase;

    /**
     * Holds the pending timer. Each schedule replaces it with a new Handler, so cancelTimeout
     * reaches only the latest one.
     */
    private Handler timeoutHandler;

    /**
     * Registered with the key manager in the constructor. Firmware progress, polling and
     * autonomous-mode events are ignored here.
     */
    private class MissionEventListener extends KeyProcessor {

        @Override
        public void onLocationPermissionRequired() {
            // Resets the searching flag and the view without sending STOP_SEARCH or re-enabling
            // swipe, then shows the permission message. The Bluetooth and GPS handlers below
            // follow the same steps.
            if (viewAttached.get()) {
                searching = false;
                getView().setNavigationEnabled(true);
                getView().setActionButtonEnabled(true);
                getView().resetView();
                getView().showLocationPermissionRequired();
            }
        }

        @Override
        public void onPollingStopped() {

        }

        @Override
        public void onFirmwareError(SdkErrorCode result) {

        }

        @Override
        public void onFirmwareRequested() {
            // Answers every firmware request with SKIP_FW_UPDATE.
            keyManager.setRequest(new IseoSdkRequest(ScanCommand.SKIP_FW_UPDATE, null));
        }

        @Override
        public void onSearchStarted() {
            if (viewAttached.get()) {
                // Keeps the action button usable during the search; while searching is true,
                // another startMission call stops the search.
                getView().setActionButtonEnabled(true);
            }
        }

        @Override
        public void onFirmwareEnd() {

        }

        @Override
        public void onFirmwareStart() {

        }

        @Override
        public void onFirmwareProgress(int totalSize, int uploaded) {

        }

        @Override
        public void onKeyIdReceived(String keyId) {
            if (viewAttached.get()) {
                // Disables the action button while the mission request is pending. keySerial must
                // be stored before sendMissionRequest reads it.
                getView().setActionButtonEnabled(false);
                keySerial = keyId;
                getView().showKeyFound();
                getView().showMissionRequesting();
                sendMissionRequest();
                // KEEP_KEY_ALIVE is issued only after the mission request has been sent.
                keyManager.setRequest(new IseoSdkRequest(ScanCommand.KEEP_KEY_ALIVE, null));
            }
        }

        @Override
        public void onBluetoothDisabled() {
            if (viewAttached.get()) {
                searching = false;
                getView().setNavigationEnabled(true);
                getView().setActionButtonEnabled(true);
                getView().resetView();
                getView().showBluetoothDisabled();
            }
        }

        @Override
        public void onGpsDisabled() {
            if (viewAttached.get()) {
                searching = false;
                getView().setNavigationEnabled(true);
                getView().setActionButtonEnabled(true);
                getView().resetView();
                getView().showGpsDisabled();
            }
        }

        @Override
        public void onError(SdkErrorCode result) {
            if (viewAttached.get()) {
                // Shows the SDK error's message for the current context, then stopSearch sends
                // STOP_SEARCH and resets the view.
                getView().showErrorDialog(result.getMessage(context));
                stopSearch();
            }
        }

        @Override
        public void onValidationSuccess() {
            if (viewAttached.get()) {
                // Ignores validation results that arrive after the search was stopped or aborted.
                if (searching) {
                    getView().resetView();
                    // FINALIZE reports the mission as returned; START, or a null phase, reports it
                    // as started.
                    if (missionPhase == MissionPhase.FINALIZE) {
                        getView().showSuccessDialog(context.getString(R.string.mission_successfully_returned));
                    } else {
                        getView().showSuccessDialog(context.getString(R.string.mission_successfully_started));
                    }
                    // The acknowledgement is sent after the success dialog, and its outcome is
                    // only logged, so an ack failure changes nothing on screen.
                    sendMissionAck();
                    stopSearch();
                }
            }
        }

        @Override
        public void setAutonomousMode(Boolean autonomousMode, int encoderId) {

        }
    }

    /**
     * Handles the key lookup started by requestLsaKey; on success it caches the key and starts the
     * search right away.
     */
    private class SearchKeyCallback extends Callback<String> {

        @Override
        public void onError(String message) {
            // Clearing the cache makes the next startMission repeat the lookup. Swipe is
            // re-enabled even when no view is attached.
            searchKey = null;
            navigator.setSwipeEnabled(true);
            if (viewAttached.get()) {
                if (message != null) {
                    getView().showErrorDialog(message);
                } else {
                    getView().showErrorDialog(context.getString(R.string.lsa_standard_request_error));
                }
            }
        }

        @Override
        public void onResult(String searchKey) {
            if (viewAttached.get()) {
                // A null key is treated like a failure and shows the generic request error.
                if (searchKey != null) {
                    MissionPresenter.this.searchKey = searchKey;
                    startSearch();
                } else {
                    MissionPresenter.this.searchKey = null;
                    navigator.setSwipeEnabled(true);
                    getView().showErrorDialog(context.getString(R.string.lsa_standard_request_error));
                }
            }
        }
    }

    /**
     * Serves both the start and finalize tasks, since each reports a Boolean success flag.
     */
    private class StartMissionCallback extends Callback<Boolean> {

        @Override
        public void onError(String message) {
            navigator.setSwipeEnabled(true);
            // The timer armed here later runs handleStartTimeout, which dismisses this error
            // dialog and selects the key tab; stopSearch does not cancel it.
            scheduleStartTimeout();
            stopSearch();
            if (viewAttached.get()) {
                if (message != null) {
                    getView().showErrorDialog(message);
                } else {
                    getView().showErrorDialog(context.getString(R.string.standard_request_error));
                }
            }
        }

        @Override
        public void onResult(Boolean success) {
            navigator.setSwipeEnabled(true);
            // Any answer restarts the 20-second window, so key validation gets its own full
            // period.
            rescheduleSearchTimeout();
            // A null result only re-enables swipe and restarts the timer; the search keeps
            // running.
            if (success != null) {
                if (success) {
                    if (viewAttached.get()) {
                        getView().showMissionRequestSuccess();
                        getView().showSyncingKey();
                    }
                    // Validation continues through onValidationSuccess or onError on the event
                    // listener.
                    validateKey();
                } else {
                    // A false answer stops the search before showing the generic error.
                    stopSearch();
                    if (viewAttached.get()) {
                        getView().showErrorDialog(context.getString(R.string.lsa_standard_request_error));
                    }
                }
            }
        }
    }

    /**
     * Registers the event listener at once, so key events reach this presenter even before a view
     * is attached. The injected tasks and setNavigator must still be supplied before any mission
     * starts.
     */
    MissionPresenter(SdkCommandTask keyManager, Activity activity) {
        this.context = activity;
        this.eventListener = new MissionEventListener();
        this.keyManager = keyManager;
        this.keyManager.setListener(eventListener);
    }

    private void cancelTimeout() {
        // Removes every pending callback on the current handler, whichever timeout it holds.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    private void startSearch() {
        // Passes the cached search key and the stored registration code to the SDK, with the third
        // flag left false.
        final SdkConfiguration sdkConfiguration = new SdkConfiguration(searchKey,
                registrationCode,
                false);

        keyManager.setRequest(new IseoSdkRequest(ScanCommand.SEARCH_KEY, sdkConfiguration));
        // Once this is set, a later startMission call stops the search, and onValidationSuccess
        // acts on results.
        searching = true;
        if (viewAttached.get()) {
            getView().scrollToBottom();
            getView().setActionButtonEnabled(true);
            getView().setMissionActionState(MissionProcessState.STARTED);
            getView().setInputsEnabled(false);
            getView().showKeySearching();
            // The 20-second timer starts only when a view is attached.
            rescheduleSearchTimeout();
        }
    }

    private void requestLsaKey() {
        if (viewAttached.get()) {
            // The lookup runs only when fine location is granted. Otherwise the swipe that
            // startMission disabled is turned back on.
            if (Permissions.isFineLocationGranted(context)) {
                final EncoderRequest encoderRequest = new EncoderRequest();
                encoderRequest.setLsaAddress(lsaAddress);
                encoderRequest.setLsaAccount(account);
                masterIpAddressUseCase.setResultCallback(new SearchKeyCallback());
                masterIpAddressUseCase.setRequest(encoderRequest);
            } else {
                navigator.setSwipeEnabled(true);
                getView().showNetworkError();
            }
        }
    }

    /**
     * Runs from the start timeout. It closes any open dialog when a view is attached, then
     * switches the main screen to the key tab.
     */
    private void handleStartTimeout() {
        if (viewAttached.get()) {
            getView().dismissAlertDialog();
        }
        navigator.selectKeyTab();
    }

    /**
     * Fires when the 20-second window passes. It only switches the tab and sends no STOP_SEARCH.
     */
    private void handleSearchTimeout() {
        navigator.selectKeyTab();
    }

    /**
     * Builds the request from the key id, the stored credentials and the device language code, for
     * example "es" under a Spanish locale.
     */
    private void sendMissionRequest() {
        final MissionRequest missionRequest = new MissionRequest();
        missionRequest.setKeySerial(keySerial);
        missionRequest.setLsaAddress(lsaAddress);
        missionRequest.setAccount(account);
        missionRequest.setLanguage(LocaleUtils.getLocale(context).getLanguage());

        // START adds the mission and user codes; FINALIZE sends only the shared fields, to
        // finalizeMissionUseCase.
        switch (missionPhase) {
            case START:
                missionRequest.setMissionCode(missionCode);
                missionRequest.setUserCode(userCode);
                startMissionUseCase.setResultCallback(new StartMissionCallback());
                startMissionUseCase.setRequest(missionRequest);
                break;
            case FINALIZE:
                finalizeMissionUseCase.setResultCallback(new StartMissionCallback());
                finalizeMissionUseCase.setRequest(missionRequest);
                break;
        }
    }

    // Returns to the key tab 8 seconds after a failed mission request
    private void scheduleStartTimeout() {
        // Clearing first keeps only one timer pending.
        cancelTimeout();
        timeoutHandler = new Handler();
        timeoutHandler.postDelayed(this::handleStartTimeout, 8000L);
    }

    /**
     * Carries the same fields as a FINALIZE request, with no mission or user codes.
     */
    private void sendMissionAck() {
        final MissionRequest missionRequest = new MissionRequest();
        missionRequest.setKeySerial(keySerial);
        missionRequest.setLsaAddress(lsaAddress);
        missionRequest.setAccount(account);
        missionRequest.setLanguage(LocaleUtils.getLocale(context).getLanguage());

        sendAckUseCase.setResultCallback(new Callback<Boolean>() {
            @Override
            public void onError(String message) {
                Log.d(TAG, "sendMissionSuccessAck failure");
            }

            @Override
            public void onResult(Boolean result) {
                Log.d(TAG, "sendMissionSuccessAck success");
            }
        });
        sendAckUseCase.setRequest(missionRequest);
    }

    private void validateKey() {
        // The outcome comes back through onValidationSuccess or onError on the event listener.
        keyManager.setRequest(new IseoSdkRequest(ScanCommand.VALIDATE_KEY, null));
    }

    // Returns to the key tab when the search has not finished within 20 seconds
    private void scheduleSearchTimeout() {
        // Does not cancel the previous timer. Callers go through rescheduleSearchTimeout, which
        // cancels first; otherwise the old Handler would be replaced while its callback is still
        // pending.
        timeoutHandler = new Handler();
        timeoutHandler.postDelayed(this::handleSearchTimeout, 20000L);
    }

    private void stopSearch() {
        // Re-enables swipe even with no view attached. STOP_SEARCH is sent on every call,
        // including when no search is running.
        navigator.setSwipeEnabled(true);
        keyManager.setRequest(new IseoSdkRequest(ScanCommand.STOP_SEARCH, null));
        searching = false;
        if (viewAttached.get()) {
            getView().resetView();
            getView().setMissionActionState(MissionProcessState.STOPPED);
            getView().setActionButtonEnabled(true);
            getView().setNavigationEnabled(true);
        }
    }

    /**
     * Clears any pending timer before stopping, so no tab switch fires afterwards.
     */
    public void abort() {
        cancelTimeout();
        stopSearch();
    }

    /**
     * Restarts the window: a response 15 seconds into the search leaves another full 20 seconds.
     */
    public void rescheduleSearchTimeout() {
        cancelTimeout();
        scheduleSearchTimeout();
    }

    /**
     * Must run before startMission and before any callback, because they use navigator and the
     * credentials loaded here.
     */
    public void setNavigator(MainView navigator) {
        this.navigator = navigator;
        final RegistrationRequest registrationRequest = PreferenceHelper.loadCredentials(context);
        // A null address later makes startMission show the settings error.
        lsaAddress = registrationRequest.getLsaAddress();
        account = registrationRequest.getAccount();
        registrationCode = registrationRequest.getRegistrationCode();
    }

    public void startMission(MissionPhase missionPhase, String missionCode, String userCode) {
        if (viewAttached.get()) {
            if (lsaAddress == null) {
                getView().showSettingsNotFilledError();
            } else {
                this.missionPhase = missionPhase;
                // Both codes must be non-null, since isEmpty is called on them; empty strings are
                // stored as null.
                this.missionCode = missionCode.isEmpty() ? null : missionCode;
                this.userCode = userCode.isEmpty() ? null : userCode;
                getView().setActionButtonEnabled(true);
                // A call made while searching acts as a cancel: it stops the search and scrolls
                // back to the top.
                if (!searching) {
                    // START needs a mission code. startMission(START, "", "42") shows the
                    // empty-number error, while FINALIZE proceeds with empty codes.
                    if (missionPhase.equals(MissionPhase.FINALIZE) || !missionCode.isEmpty()) {
                        // Swipe stays disabled until a callback or stopSearch turns it back on.
                        navigator.setSwipeEnabled(false);
                        // A cached key skips the lookup and starts the search at once.
                        if (searchKey != null) {
                            startSearch();
                        } else {
                            requestLsaKey();
                        }
                    } else {
                        getView().showNumberEmptyError();
                        getView().setActionButtonEnabled(true);
                    }
                } else {
                    stopSearch();
                    getView().scrollToTop();
                }
            }
        }
    }

}
