package app.ble.exception;

/**
 * Extends BleException directly, so catching BleOperationException does not catch this.
 */
public class BleDisconnectException extends BleException {

    /**
     * Create exception with additional info.
     * @param message Additional info
     */
    public BleDisconnectException(String message) {
        super(message);
    }

}
