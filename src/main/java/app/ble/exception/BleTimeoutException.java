/*
 * Connection failure subtype for timeouts, so connection handlers also catch it.
 */
package app.ble.exception;

public class BleTimeoutException extends BleConnectionException {

    public BleTimeoutException(long timeout, String message) {
        super(message);
    }


}
