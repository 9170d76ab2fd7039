package app.ble.exception;

import app.codec.error.DecodeException;

/**
 * Root of the decode-side BLE errors; BleFatalException extends it.
 */
public class BleBaseException extends DecodeException {

    /**
     * Create simple exception
     */
    public BleBaseException() {
    }

    /**
     * Create exception with additional info
     * @param message Additional info
     */
    public BleBaseException(String message) {
        super(message);
    }

}
