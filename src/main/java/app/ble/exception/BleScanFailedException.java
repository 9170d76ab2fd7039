/*
 * Narrower scan exception, so any BleScanException handler also catches it.
 */
package app.ble.exception;

public class BleScanFailedException extends BleScanException {

    public BleScanFailedException(String message) {
        super(message);
    }


}
