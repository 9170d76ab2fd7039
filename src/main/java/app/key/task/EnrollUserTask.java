/*
 * Enrolls the device in two steps. It first reads the device info, passing the init code when one
 * is given, and on code 0 it polls the system status to confirm that the device answers. Every
 * failure leaves as KeyValidationException: enrollment codes -725 and -726 map to their own error
 * codes, other nonzero codes map to ENROLL_ERROR, and a DeviceError or PlatformApiException maps
 * to CONTEXT_ERROR or V364_NO_CONNECTION.
 */
package app.key.task;

import app.ble.transport.BleDevice;
import app.device.DeviceError;
import app.key.error.KeyErrorCode;
import app.key.error.KeyValidationException;
import app.platform.PlatformApiException;
import device.connection.BaseConnection;
import device.protocol.result.ResultBase;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EnrollUserTask implements Callable<Void> {

    private final Logger logger = Logger.getLogger("EnrollUserTask");
    BaseConnection device;
    BleDevice request;
    String initCode;

    public EnrollUserTask(BaseConnection device, BleDevice request, String initCode) {
        this.device = device;
        this.request = request;
        this.initCode = initCode;
    }

    @Override
    public Void call() throws KeyValidationException {
        logger.log(Level.INFO, "Call EnrollUserTask");
        try {
            ResultBase enroll;
            // A null init code selects the plain readInfo call; any non-null code, including an
            // empty string, goes to readInfoFrom.
            if(initCode == null)
                enroll = device.getConnection().readInfo(this.request.getAddress(), this.request.getName());
            else
                enroll = device.getConnection().readInfoFrom(this.request.getAddress(), this.request.getName(), this.initCode);
            // Only exactly 0 counts as a successful enrollment, unlike the poll below, which
            // accepts any code of 0 or more; an enrollment code of 1, for example, goes to the
            // else branch and becomes ENROLL_ERROR.
            if(enroll.getCode() == 0) {
                ResultBase result = device.getConnection().pollSystem(this.request.getAddress(), (short) 0);
                if(result != null && result.getCode() >= 0 )
                    return null;
                else if(result != null && result.getCode() < 0 )
                    throw new KeyValidationException(result.getMessage(), KeyErrorCode.V364_NO_CONNECTION);
                else
                    throw new KeyValidationException("V364 connection error", KeyErrorCode.V364_NO_CONNECTION);
            } else {
                // Every branch keeps the device's message; only the error code chosen depends on
                // the value returned.
                if(enroll.getCode() == -725)
                    throw new KeyValidationException(enroll.getMessage(), KeyErrorCode.INVALID_INIT_CODE);
                else if(enroll.getCode() == -726)
                    throw new KeyValidationException(enroll.getMessage(), KeyErrorCode.DEVICE_ALREADY_INITIALIZED);
                else
                    throw new KeyValidationException(enroll.getMessage(), KeyErrorCode.ENROLL_ERROR);
            }

        } catch (DeviceError deviceError) {
            throw new KeyValidationException(deviceError.getMessage(), KeyErrorCode.CONTEXT_ERROR);
        } catch (PlatformApiException platformApiException) {
            throw new KeyValidationException(platformApiException.getMessage(), KeyErrorCode.V364_NO_CONNECTION);
        }
    }
}
