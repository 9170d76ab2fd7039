/*
 * Thrown by ApduException.throwFor when the device reports error code NOT_SUPP_ERR.
 */
package csr.firmware.sdk.protocol.error;

public class NotSupportedException extends ApduException {

    public NotSupportedException(String message) {
        super(message);
    }
}
