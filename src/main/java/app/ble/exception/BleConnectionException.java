/*
 * Connection-level failure: an operation exception that carries only a message.
 */
package app.ble.exception;

public class BleConnectionException extends BleOperationException {

    public BleConnectionException(String message) {
        super(message);
    }


}
