/*
 * Thrown by ApduException.throwFor when the device reports error code WRITE_ERR.
 */
package csr.firmware.sdk.protocol.error;

public class WriteFailedException extends ApduException {

    public WriteFailedException(String message) {
        super(message);
    }
}
