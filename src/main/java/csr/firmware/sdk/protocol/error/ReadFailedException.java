/*
 * Thrown by ApduException.throwFor when the device reports error code READ_ERR.
 */
package csr.firmware.sdk.protocol.error;

public class ReadFailedException extends ApduException {

    public ReadFailedException(String message) {
        super(message);
    }
}
