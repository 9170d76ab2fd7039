package app.ble.exception;

import java.io.IOException;

/**
 * Checked root of the BLE errors; as an IOException it must be declared or caught.
 */
public class BleException extends IOException {

    /**
     * Create exception with additional info.
     * @param message Additional info
     */
    public BleException(String message) {
        super(message);
    }


    /**
     * Create exception with additional info and a cause.
     * @param message Additional info
     * @param cause Cause of exception
     */
    public BleException(String message, Throwable cause) {
        super(message, cause);
    }


}
