/*
 * Operation failure raised around scanning, which stores only a message.
 */
package app.ble.exception;

public class BleScanException extends BleOperationException {

    public BleScanException(String message) {
        super(message);
    }


}
