package app.sdk.task;

import app.key.error.KeyErrorCode;
import app.key.result.ValidationResult;
import app.request.IseoSdkRequest;
import app.scan.ui.KeyProcessor;
import app.scan.ui.ScanCallback2;
import app.scan.ui.ScanController;
import app.scan.ui.ScanListener;
import app.sdk.error.SdkErrorCode;
import app.task.base.AbstractTask;
import app.task.executor.Dispatcher;
import app.task.executor.TaskSubmitter;
import firmware.update.error.UpdateErrorCode;

public class SdkCommandTask extends AbstractTask<IseoSdkRequest,KeyProcessor> {

    private IseoSdkRequest request;

    private ScanController manager;

    private KeyProcessor listener;

    public SdkCommandTask(TaskSubmitter submitter, Dispatcher dispatcher, ScanController manager) {
        super(submitter, dispatcher);
        this.manager = manager;
    }

    private void handleError(KeyErrorCode error) {
        switch (error) {

            case BT_NO_AVAILABLE:
                listener.startKeepAlive();
                break;

            case GENERIC:
                listener.validateKey(SdkErrorCode.GENERIC);
                break;

            case V364_MALFORMED_URL:
                listener.validateKey(SdkErrorCode.V364_MALFORMED_URL);
                break;

            case CONTEXT_ERROR:
                listener.validateKey(SdkErrorCode.CONTEXT_ERROR);
                break;

            case V364_NO_CONNECTION:
                listener.validateKey(SdkErrorCode.V364_NO_CONNECTION);
                break;

            case V364_UNREACHABLE:
                listener.validateKey(SdkErrorCode.V364_UNREACHABLE);
                break;

            case ENROLL_ERROR:
                listener.validateKey(SdkErrorCode.ENROLL_ERROR);
                break;

            case KEY_NOT_FOUND:
                listener.validateKey(SdkErrorCode.KEY_NOT_FOUND);
                break;

            case KEY_ERROR:
                listener.validateKey(SdkErrorCode.KEY_ERROR);
                break;

            case KEY_CONNECTION_FAIL:
                listener.validateKey(SdkErrorCode.KEY_CONNECTION_FAIL);
                break;

            case KEY_BOOTLOADER_MODE:
                listener.validateKey(SdkErrorCode.KEY_BOOTLOADER_MODE);
                break;

            case VALIDATION_NULL_RESULT:
                listener.validateKey(SdkErrorCode.VALIDATION_NULL_RESULT);
                break;

            case INVALID_INIT_CODE:
                listener.validateKey(SdkErrorCode.INVALID_INIT_CODE);
                break;

            case DEVICE_ALREADY_INITIALIZED:
                listener.validateKey(SdkErrorCode.DEVICE_ALREADY_INITIALIZED);
                break;
        }
    }

    public void setRequest(IseoSdkRequest request) {
        this.request = request;
        submit();
    }

    public void setListener(KeyProcessor listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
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

    private class ValidationListener extends ScanListener {

        @Override
        public void setAutonomousMode(Boolean connected, int code) {
            listener.setAutonomousMode(connected, code);
        }

        @Override
        public void onFirmwareError(UpdateErrorCode error) {
            listener.connectKey(SdkErrorCode.GENERIC);
        }

        @Override
        public void onPollingStopped() {
            listener.stopPolling();
        }

        @Override
        public void onFirmwareStart() {
            listener.skipFirmware();
        }

        @Override
        public void onFirmwareEnd() {
            listener.cancelFirmwareUpdate();
        }

        @Override
        public void onFirmwareRequested() {
            listener.disconnectKey();
        }

        @Override
        public void onKeyError(KeyErrorCode error) {
            handleError(error);
        }

        @Override
        public void onValidationResult(ValidationResult result) {
            switch (result.getStatus()){
                case VALIDATION_ATLAS_PHYSICAL_ERROR:
                    switch (result.getMessage()) {

                        case "InvalidKey":
                            listener.validateKey(SdkErrorCode.PHYSICAL_INVALID_KEY_ERROR);
                            break;

                        case "UnknownKey":
                            listener.validateKey(SdkErrorCode.PHYSICAL_UNKNOWN_KEY_ERROR);
                            break;

                        case "DecodeError":
                            listener.validateKey(SdkErrorCode.PHYSICAL_DECODE_ERROR);
                            break;

                        default:
                            listener.validateKey(SdkErrorCode.PHYSICAL_GENERIC_ERROR);
                            break;
                    }
                    break;
                case VALIDATION_HTTP_PHYSICAL_ERROR:
                    listener.validateKey(SdkErrorCode.VALIDATION_HTTP_PHYSICAL_ERROR);
                    break;
                case VALIDATION_LOGICAL_ERROR:
                    switch (result.getMessage()) {
                        case "Expired":
                            listener.validateKey(SdkErrorCode.LOGICAL_KEY_EXPIRED_ERROR);
                            break;

                        case "KeySuspended":
                            listener.validateKey(SdkErrorCode.LOGICAL_KEY_SUSPENDED_ERROR);
                            break;

                        case "Revoked":
                            listener.validateKey(SdkErrorCode.LOGICAL_KEY_REVOKED_ERROR);
                            break;

                        case "InvalidKey":
                            listener.validateKey(SdkErrorCode.LOGICAL_INVALID_KEY_ERROR);
                            break;

                        case "CredentialNotFound":
                            listener.validateKey(SdkErrorCode.LOGICAL_CREDENTIAL_NOT_FOUND_ERROR);
                            break;

                        case "CredentialDontMatch":
                            listener.validateKey(SdkErrorCode.LOGICAL_CREDENTIAL_DONT_MATCH_ERROR);
                            break;

                        case "UnknownKeyType":
                            listener.validateKey(SdkErrorCode.LOGICAL_UNKNOWN_KEY_TYPE_ERROR);
                            break;

                        case "DBError":
                            listener.validateKey(SdkErrorCode.LOGICAL_DB_ERROR);
                            break;

                        default:
                            listener.validateKey(SdkErrorCode.LOGICAL_GENERIC_ERROR);
                            break;
                    }
                    break;
                case VALIDATION_BT_PHYSICAL_ERROR:
                    listener.validateKey(SdkErrorCode.BT_PHYSICAL_ERROR);
                    break;
                case VALIDATION_SUCCESS:
                    listener.resetState();
                    break;
                case UPDATE_SUCCESS:
                    listener.cancelFirmwareUpdate();
                    break;
            }
        }

        @Override
        public void onFirmwareProgress(int perc, int secs) {
            listener.updateProgress(perc, secs);
        }
    }

    private class SearchListener extends ScanCallback2 {

        @Override
        public void onScanStarted() {
            listener.startKeepAlive();
        }

        @Override
        public void onScanError(KeyErrorCode error) {
            handleError(error);
        }

        @Override
        public void onLocationRequired() {
            listener.stopKeepAlive();
        }

        @Override
        public void onKeyIdReceived(String keyId) {
            listener.setKeyId(keyId);
        }

        @Override
        public void onFirmwareRequired() {
            listener.startPolling();
        }

        @Override
        public void onScanFinished() {
            listener.startFirmwareUpdate();
        }
    }
}
