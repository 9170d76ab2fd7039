/*
 * Runs one scan-controller command per request and turns the controller's callbacks into calls on
 * a KeyProcessor. setRequest stores the request and calls submit, and run switches on the
 * request's command to call the matching ScanController method. Each call gets new inner listener
 * objects. These read the outer listener field only when a callback fires, so the processor set by
 * setListener is the one that receives events. Key and scan error codes pass through handleError.
 * It maps each listed code to the SdkErrorCode of the same name, except BT_NO_AVAILABLE, which
 * becomes onBluetoothDisabled.
 */
package app.sdk.task;

import app.key.error.KeyErrorCode;
import app.key.result.ValidationResult;
import app.request.IseoSdkRequest;
import app.scan.ui.KeyProcessor;
import app.scan.ui.ScanCallback;
import app.scan.ui.ScanController;
import app.scan.ui.ScanListener;
import app.sdk.error.SdkErrorCode;
import app.task.base.AbstractTask;
import app.task.executor.Dispatcher;
import app.task.executor.TaskSubmitter;
import firmware.update.error.UpdateErrorCode;

/**
 * The controller stays fixed for the task's lifetime, while the request and the processor can be
 * replaced through their setters.
 */
public class SdkCommandTask extends AbstractTask<IseoSdkRequest,KeyProcessor> {

    /**
     * Holds the latest request given to setRequest. run reads it on each execution, so a newer
     * request replaces what a later run sees.
     */
    private IseoSdkRequest request;

    /**
     * Given once in the constructor, and every command dispatched by run goes through it.
     */
    private ScanController manager;

    /**
     * Receives every translated callback. Both inner listeners dereference this field at callback
     * time, not when they are created.
     */
    private KeyProcessor listener;

    public SdkCommandTask(TaskSubmitter submitter, Dispatcher dispatcher, ScanController manager) {
        super(submitter, dispatcher);
        this.manager = manager;
    }

    /**
     * Shared by both inner listeners so that key errors and scan errors map the same way. A code
     * that has no case here produces no callback at all.
     */
    private void handleError(KeyErrorCode error) {
        switch (error) {

            // The only code sent to a dedicated callback rather than to onError.
            case BT_NO_AVAILABLE:
                listener.onBluetoothDisabled();
                break;

            case GENERIC:
                listener.onError(SdkErrorCode.GENERIC);
                break;

            case V364_MALFORMED_URL:
                listener.onError(SdkErrorCode.V364_MALFORMED_URL);
                break;

            case CONTEXT_ERROR:
                listener.onError(SdkErrorCode.CONTEXT_ERROR);
                break;

            case V364_NO_CONNECTION:
                listener.onError(SdkErrorCode.V364_NO_CONNECTION);
                break;

            case V364_UNREACHABLE:
                listener.onError(SdkErrorCode.V364_UNREACHABLE);
                break;

            case ENROLL_ERROR:
                listener.onError(SdkErrorCode.ENROLL_ERROR);
                break;

            case KEY_NOT_FOUND:
                listener.onError(SdkErrorCode.KEY_NOT_FOUND);
                break;

            case KEY_ERROR:
                listener.onError(SdkErrorCode.KEY_ERROR);
                break;

            case KEY_CONNECTION_FAIL:
                listener.onError(SdkErrorCode.KEY_CONNECTION_FAIL);
                break;

            case KEY_BOOTLOADER_MODE:
                listener.onError(SdkErrorCode.KEY_BOOTLOADER_MODE);
                break;

            case VALIDATION_NULL_RESULT:
                listener.onError(SdkErrorCode.VALIDATION_NULL_RESULT);
                break;

            case INVALID_INIT_CODE:
                listener.onError(SdkErrorCode.INVALID_INIT_CODE);
                break;

            case DEVICE_ALREADY_INITIALIZED:
                listener.onError(SdkErrorCode.DEVICE_ALREADY_INITIALIZED);
                break;
        }
    }

    /**
     * The assignment comes before submit so that the work it triggers reads this request rather
     * than the previous one.
     */
    public void setRequest(IseoSdkRequest request) {
        this.request = request;
        submit();
    }

    public void setListener(KeyProcessor listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // SEARCH_KEY is the only command that also passes a SearchListener for scan-phase events.
        // SEARCH_KEY and VALIDATE_KEY also pass the request's configuration. SKIP_FW_UPDATE takes
        // no listener, so nothing comes back through this task for it. A command with no case here
        // does nothing.
        switch (request.getIseoSdkManagerCommand()) {
            case SEARCH_KEY:
                manager.searchKey(new SearchListener(), new ValidationListener(), request.getIseoSdkConfiguration());
                break;

            case STOP_SEARCH:
                manager.stopSearch(new ValidationListener());
                break;

            case STOP_POLLING:
                manager.stopPolling(new ValidationListener());
                break;

            case KEEP_KEY_ALIVE:
                manager.keepKeyAlive(new ValidationListener());
                break;

            case STOP_KEY_ALIVE:
                manager.stopKeepAlive(new ValidationListener());
                break;

            case VALIDATE_KEY:
                manager.validateKey(new ValidationListener(), request.getIseoSdkConfiguration());
                break;

            case SKIP_FW_UPDATE:
                manager.skipFirmwareUpdate();
                break;
        }
    }

    /**
     * Forwards validation, firmware, polling and autonomous-mode events from the controller to the
     * processor, translating codes where the two vocabularies differ.
     */
    private class ValidationListener extends ScanListener {

        @Override
        public void setAutonomousMode(Boolean autonomousMode, int encoderId) {
            listener.setAutonomousMode(autonomousMode, encoderId);
        }

        /**
         * Every UpdateErrorCode collapses to SdkErrorCode.GENERIC, and the specific code is not
         * passed on.
         */
        @Override
        public void onFirmwareError(UpdateErrorCode error) {
            listener.onFirmwareError(SdkErrorCode.GENERIC);
        }

        @Override
        public void onPollingStopped() {
            listener.onPollingStopped();
        }

        @Override
        public void onFirmwareStart() {
            listener.onFirmwareStart();
        }

        @Override
        public void onFirmwareEnd() {
            listener.onFirmwareEnd();
        }

        @Override
        public void onFirmwareRequested() {
            listener.onFirmwareRequested();
        }

        @Override
        public void onKeyError(KeyErrorCode error) {
            handleError(error);
        }

        /**
         * Picks one callback from the result status. For the physical and logical error statuses,
         * the message string also selects the specific error. A status with no case here sends
         * nothing.
         */
        @Override
        public void onValidationResult(ValidationResult result) {
            switch (result.getStatus()){
                case VALIDATION_ATLAS_PHYSICAL_ERROR:
                    // A switch on a String compares with equals, so a message must match exactly,
                    // case included. For example, "invalidKey" falls to the default and becomes
                    // PHYSICAL_GENERIC_ERROR. A null message throws NullPointerException.
                    switch (result.getMessage()) {

                        case "InvalidKey":
                            listener.onError(SdkErrorCode.PHYSICAL_INVALID_KEY_ERROR);
                            break;

                        case "UnknownKey":
                            listener.onError(SdkErrorCode.PHYSICAL_UNKNOWN_KEY_ERROR);
                            break;

                        case "DecodeError":
                            listener.onError(SdkErrorCode.PHYSICAL_DECODE_ERROR);
                            break;

                        default:
                            listener.onError(SdkErrorCode.PHYSICAL_GENERIC_ERROR);
                            break;
                    }
                    break;
                case VALIDATION_HTTP_PHYSICAL_ERROR:
                    listener.onError(SdkErrorCode.VALIDATION_HTTP_PHYSICAL_ERROR);
                    break;
                case VALIDATION_LOGICAL_ERROR:
                    // The text "InvalidKey" appears in both switches. Here it yields
                    // LOGICAL_INVALID_KEY_ERROR, above it yields PHYSICAL_INVALID_KEY_ERROR, and
                    // the outer status decides which one applies.
                    switch (result.getMessage()) {
                        case "Expired":
                            listener.onError(SdkErrorCode.LOGICAL_KEY_EXPIRED_ERROR);
                            break;

                        case "KeySuspended":
                            listener.onError(SdkErrorCode.LOGICAL_KEY_SUSPENDED_ERROR);
                            break;

                        case "Revoked":
                            listener.onError(SdkErrorCode.LOGICAL_KEY_REVOKED_ERROR);
                            break;

                        case "InvalidKey":
                            listener.onError(SdkErrorCode.LOGICAL_INVALID_KEY_ERROR);
                            break;

                        case "CredentialNotFound":
                            listener.onError(SdkErrorCode.LOGICAL_CREDENTIAL_NOT_FOUND_ERROR);
                            break;

                        case "CredentialDontMatch":
                            listener.onError(SdkErrorCode.LOGICAL_CREDENTIAL_DONT_MATCH_ERROR);
                            break;

                        case "UnknownKeyType":
                            listener.onError(SdkErrorCode.LOGICAL_UNKNOWN_KEY_TYPE_ERROR);
                            break;

                        case "DBError":
                            listener.onError(SdkErrorCode.LOGICAL_DB_ERROR);
                            break;

                        default:
                            listener.onError(SdkErrorCode.LOGICAL_GENERIC_ERROR);
                            break;
                    }
                    break;
                case VALIDATION_BT_PHYSICAL_ERROR:
                    listener.onError(SdkErrorCode.BT_PHYSICAL_ERROR);
                    break;
                case VALIDATION_SUCCESS:
                    listener.onValidationSuccess();
                    break;
                // A successful update is reported with the same onFirmwareEnd call as the
                // controller's own firmware-end event, so the processor sees the two the same way.
                case UPDATE_SUCCESS:
                    listener.onFirmwareEnd();
                    break;
            }
        }

        @Override
        public void onFirmwareProgress(int totalSize, int uploaded) {
            listener.onFirmwareProgress(totalSize, uploaded);
        }
    }

    /**
     * Forwards scan-phase events for SEARCH_KEY. onScanStarted is passed on as onSearchStarted,
     * and scan errors reuse handleError.
     */
    private class SearchListener extends ScanCallback {

        @Override
        public void onBluetoothDisabled() {
            listener.onBluetoothDisabled();
        }

        @Override
        public void onScanError(KeyErrorCode error) {
            handleError(error);
        }

        @Override
        public void onGpsDisabled() {
            listener.onGpsDisabled();
        }

        @Override
        public void onKeyIdReceived(String keyId) {
            listener.onKeyIdReceived(keyId);
        }

        @Override
        public void onLocationPermissionRequired() {
            listener.onLocationPermissionRequired();
        }

        @Override
        public void onScanStarted() {
            listener.onSearchStarted();
        }
    }
}
