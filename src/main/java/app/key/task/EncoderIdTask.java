/*
 * Polls the device's system status once, passing a short 0, and returns the integer value carried
 * by that status. Every error leaves as KeyValidationException: a null status or a negative code
 * gives V364_NO_CONNECTION, and a PlatformApiException gives V364_UNREACHABLE.
 */
package app.key.task;

import app.ble.transport.BleDevice;
import app.context.ContextException;
import app.key.error.KeyErrorCode;
import app.key.error.KeyValidationException;
import app.platform.PlatformApiException;
import device.connection.BaseConnection;
import device.protocol.result.StatusResult;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EncoderIdTask implements Callable<Integer> {

    private final Logger logger = Logger.getLogger("EncoderIdTask");
    private BaseConnection device;
    private BleDevice request;

    public EncoderIdTask(BaseConnection device, BleDevice request) {
        this.device = device;
        this.request = request;
    }

    @Override
    public Integer call() throws KeyValidationException, ContextException {
        try {
            logger.log(Level.INFO, "Call EncoderIdTask");
            StatusResult result = device.getConnection().pollSystem(this.request.getAddress(), (short)0);
            // There are three cases: a code of 0 or more returns the value, a negative code throws
            // with the device's own message (for example, code -3 throws with whatever text the
            // device sent), and a null result throws with a fixed message.
            if(result != null && result.getCode() >= 0 )
                return result.getValue();
            else if(result != null && result.getCode() < 0 )
                throw new KeyValidationException(result.getMessage(), KeyErrorCode.V364_NO_CONNECTION);
            else
                throw new KeyValidationException("V364 connection error", KeyErrorCode.V364_NO_CONNECTION);


        } catch (PlatformApiException e) {
            throw new KeyValidationException("V364 unreachable", KeyErrorCode.V364_UNREACHABLE);
        }
    }
}
