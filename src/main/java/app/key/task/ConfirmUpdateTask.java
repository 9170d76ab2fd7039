/*
 * Sends the caller's confirm flag to the device at the request's address in a single write and
 * turns failures into KeyValidationException. A negative result code becomes V364_NO_CONNECTION
 * with the device's message, and a PlatformApiException becomes V364_UNREACHABLE; on success the
 * method returns null, as Callable<Void> requires.
 */
package app.key.task;

import app.ble.transport.BleDevice;
import app.context.ContextException;
import app.key.error.KeyErrorCode;
import app.key.error.KeyValidationException;
import app.platform.PlatformApiException;
import device.connection.BaseConnection;
import device.protocol.result.ResultBase;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConfirmUpdateTask implements Callable<Void> {

    private final Logger logger = Logger.getLogger("ConfirmUpdateTask");
    private BaseConnection device;
    private BleDevice request;
    private Boolean confirm;

    public ConfirmUpdateTask(BaseConnection device, BleDevice request, Boolean confirm) {
        this.device = device;
        this.request = request;
        this.confirm = confirm;
    }

    @Override
    public Void call() throws KeyValidationException, ContextException {
        try {
            logger.log(Level.INFO, "Call ConfirmUpdateTask");
            // The write passes an empty string as its second argument; only the address and the
            // flag vary between calls.
            ResultBase resultBase = device.getConnection().writeValue(this.request.getAddress(), "", confirm);
            // Zero and positive codes both count as success; only a negative code is an error.
            if (resultBase.getCode() < 0) {
                throw new KeyValidationException(resultBase.getMessage(), KeyErrorCode.V364_NO_CONNECTION);
            }

            return null;
        } catch (PlatformApiException e) {
            throw new KeyValidationException("V364 unreachable", KeyErrorCode.V364_UNREACHABLE);
        }
    }
}
