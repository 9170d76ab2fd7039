/*
 * Runs one exchange of the key validation. It forwards the key's payload to the device, passes the
 * device's session data back to the key, and converts the device's detailed reply into a
 * ValidationResultImpl or null. While the device request is pending, a KeepAliveTask runs on this
 * task's own executor so the key keeps being asked for status. On a null reply, a DeviceError or a
 * PlatformApiException, the key session is restarted.
 */
package app.key.task;

import app.ble.transport.BleDevice;
import app.device.DeviceError;
import app.key.error.KeyErrorCode;
import app.key.error.KeyValidationException;
import app.key.result.ValidationStatus;
import app.key.result.impl.ValidationResultImpl;
import app.platform.PlatformApiException;
import device.connection.BaseConnection;
import device.protocol.model.DeviceSettings;
import device.protocol.model.RequestType;
import device.protocol.result.DetailedResult;
import device.protocol.result.ResultBase;
import device.transport.f9000.F9000Device;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

public class KeyValidationStepTask implements Callable<ValidationResultImpl> {

    private final Logger logger = Logger.getLogger("KeyValidationStepTask");
    /**
     * call() shuts this executor down in its finally block, so an instance cannot start a
     * keep-alive again after its first call.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private F9000Device keyConnection;
    String payload;
    private BaseConnection device;
    private BleDevice request;
    private Future<Void> keepAliveFuture;
    private KeepAliveTask keepAliveTask = null;

    public KeyValidationStepTask(
            F9000Device keyConnection,
            BaseConnection device,
            BleDevice request,
            String payload
    ) {
        this.keyConnection = keyConnection;
        this.payload = payload;
        this.device = device;
        this.request = request;
    }

    /**
     * Builds a result only from a DetailedResult whose request type is handled below; anything
     * else returns null, which KeyValidationTask treats as "no result yet".
     */
    private ValidationResultImpl convertResponse(ResultBase resultBase) {
        ValidationResultImpl result = new ValidationResultImpl();
        result.setValid(false);
        result.setCode(resultBase.getExtra());
        if(resultBase instanceof DetailedResult) {
            DetailedResult resultDetail = (DetailedResult) resultBase;
            DeviceSettings settings = resultDetail.getSettings();
            if(settings != null) {
                // The enabled flag is set to true only for AutoFwUpdateRequest and to false for
                // every other request type, before the switch below runs.
                settings.setEnabled(resultDetail.getRequestType() == RequestType.AutoFwUpdateRequest);
            }
            String data = resultDetail.getData();
            // For example, AutoFwUpdateRequest with OpSuccess gives valid=true and
            // VALIDATION_SUCCESS, while OperationEnd with OpLogicalError gives valid=false and
            // VALIDATION_LOGICAL_ERROR.
            switch (resultDetail.getRequestType()) {
                case AutoFwUpdateRequest:
                    result.setValid(true);
                    result.setDetail(resultDetail.getToken());
                    // an update request also carries the operation result
                case OperationEnd:
                    ValidationStatus status;
                    // Unlisted result types map to NO_RESULT rather than to null, so OperationEnd
                    // and AutoFwUpdateRequest always yield a result.
                    switch (resultDetail.getResultType()) {
                        case OpSuccess:
                            status = ValidationStatus.VALIDATION_SUCCESS;
                            break;
                        case OpLogicalError:
                            status = ValidationStatus.VALIDATION_LOGICAL_ERROR;
                            break;
                        case OpPhisicalError:
                            status = ValidationStatus.VALIDATION_ATLAS_PHYSICAL_ERROR;
                            break;
                        default:
                            status = ValidationStatus.NO_RESULT;
                            break;
                    }
                    result.setStatus(status);
                    result.setContext(settings);
                    result.setMessage(data);

                    break;
                case AutoFwUpdate:
                case SlaveFwUpdate:
                    // Without a pair, these firmware types fall through to default and return
                    // null.
                    if(resultDetail.getPair() != null) {
                        // GO_TO_BOOT makes KeyValidationTask send one more step, using the key's
                        // next response.
                        result.setStatus(ValidationStatus.GO_TO_BOOT);
                        result.setContext(settings);
                        result.setMessage(data);
                        result.setData(resultDetail.getPair());
                        break;
                    }
                default:
                    result = null;

            }
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Any running keep-alive is stopped first, so at most one KeepAliveTask is active per
     * instance.
     */
    private void startKeepAlive() {
        stopKeepAlive();
        this.keepAliveTask = new KeepAliveTask(this.keyConnection);
        this.keepAliveFuture = executor.submit(this.keepAliveTask);
    }

    private void stopKeepAlive() {
        try {
            // Does nothing when no loop is running or the loop has already ended; otherwise it
            // signals stop and blocks in get() until the loop exits, which takes up to one 100 ms
            // tick.
            if(this.keepAliveFuture != null && this.keepAliveTask != null && !this.keepAliveFuture.isCancelled() && !this.keepAliveFuture.isDone()) {
                this.keepAliveTask.stop();
                this.keepAliveFuture.get();
                // Clearing both fields makes later calls do nothing, so the second stopKeepAlive
                // after the reply has no effect.
                this.keepAliveTask = null;
                this.keepAliveFuture = null;
            }
        } catch (InterruptedException | ExecutionException e) {
        }

    }

    private ValidationResultImpl sendAndValidate(final String request) throws KeyValidationException {
        try {
            // The keep-alive starts before the blocking sendRequest, so the key is polled while
            // the device works.
            this.startKeepAlive();
            logger.log(Level.INFO, "Send from F9000ON to V364: " + request);

            DetailedResult resultBase = this.device.getConnection().sendRequest(this.request.getAddress(), request);
            // Stopping here means the keep-alive loop has exited before any session data is sent
            // to the key.
            this.stopKeepAlive();

            // A null reply yields VALIDATION_HTTP_PHYSICAL_ERROR with valid left false, and the
            // key session is restarted before returning.
            if(resultBase == null) {
                ValidationResultImpl resultImpl = new ValidationResultImpl();
                logger.log(Level.INFO, "V364 response is null");
                resultImpl.setStatus(ValidationStatus.VALIDATION_HTTP_PHYSICAL_ERROR);
                logger.log(Level.INFO, "Key disconnection");
                this.keyConnection.startSession();
                return resultImpl;
            }
            else {
                logger.log(Level.INFO, "Send from V364 to F9000: " + resultBase.getSessionId());
                if(resultBase.getSessionId() != null)
                    this.keyConnection.sendHexData(resultBase.getSessionId());
                this.stopKeepAlive();
                return convertResponse(resultBase);
            }

        } catch (DeviceError deviceError) {
            // Each failure path stops the keep-alive and restarts the key session before
            // rethrowing with its error code.
            this.stopKeepAlive();
            this.keyConnection.startSession();
            throw new KeyValidationException(deviceError.getMessage(), KeyErrorCode.CONTEXT_ERROR);
        } catch (PlatformApiException platformApiException) {
            this.stopKeepAlive();
            this.keyConnection.startSession();
            throw new KeyValidationException(platformApiException.getMessage(), KeyErrorCode.V364_NO_CONNECTION);
        }
    }

    @Override
    public ValidationResultImpl call() throws KeyValidationException {
        logger.log(Level.INFO, "Call KeyValidationStepTask");
        try {
            return sendAndValidate(payload);
        } finally {
            executor.shutdown();
        }

    }


}
