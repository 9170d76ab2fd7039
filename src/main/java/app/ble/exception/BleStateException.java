package app.ble.exception;

/**
 * Operation failure caused by an unsuitable state.
 */
public class BleStateException extends BleOperationException {

    /**
     * Create exception with additional info.
     * @param message Additional info
     */
    public BleStateException(String message) {
        super(message);
    }


}
