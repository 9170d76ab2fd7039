package app.ble.exception;

/**
 * Fatal error in the BleBaseException branch, separate from the BleException branch.
 */
public class BleFatalException extends BleBaseException {

    /**
     * Create simple exception.
     */
    public BleFatalException() {
    }


    /**
     * Create exception with additional info.
     * @param message Additional info
     */
    public BleFatalException(String message) {
        super(message);
    }


}
