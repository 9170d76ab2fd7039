package app.ble.exception;

import java.io.IOException;

/**
 * Extends IOException directly, not BleException, so BleException handlers miss it.
 */
public class BleIoException extends IOException {

    /**
     * Create exception with additional info.
     * @param message Additional info
     */
    public BleIoException(String message) {
        super(message);
    }


    /**
     * Create exception with additional info and a cause.
     * @param message Additional info
     * @param cause Cause of exception
     */
    public BleIoException(String message, Throwable cause) {
        super(message, cause);
    }


    /**
     * Create a new exception with the given cause.
     * @param cause Cause of exception
     */
    public BleIoException(Throwable cause) {
        super(cause);
    }

}
