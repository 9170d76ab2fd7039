/*
 * Checked exception for failed operations, with a message and an optional cause handed on to the
 * IOException-based parent.
 */
package app.ble.exception;

public class BleOperationException extends BleException {

    public BleOperationException(String message) {
        super(message);
    }


    public BleOperationException(String message, Throwable cause) {
        super(message, cause);
    }


}
