/*
 * Checks whether the key device is ready and, if it is, returns that same device as the
 * KeyConnection result; otherwise it throws KEY_CONNECTION_FAIL.
 */
package app.key.task;

import app.key.error.KeyErrorCode;
import app.key.error.KeyValidationException;
import app.key.result.KeyConnection;
import device.transport.f9000.F9000Device;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class KeyConnectionTask implements Callable<KeyConnection> {

    private final Logger logger = Logger.getLogger("KeyConnectionTask");
    private F9000Device keyConnection;

    public KeyConnectionTask(F9000Device keyConnection) {
        this.keyConnection = keyConnection;
    }


    @Override
    public KeyConnection call() throws KeyValidationException {

        logger.log(Level.INFO, "Call KeyConnectionTask");
        // Readiness is checked once, with no retry or wait, so a device that is not ready yet
        // fails immediately.
        if(!this.keyConnection.checkReady())
            throw new KeyValidationException("Connection Fail", KeyErrorCode.KEY_CONNECTION_FAIL);
        else
            return this.keyConnection;
    }
}
