/*
 * Thrown by ApduException.throwFor when the device reports error code VERIFY_ERR.
 */
package csr.firmware.sdk.protocol.error;

public class VerificationFailedException extends ApduException {

    public VerificationFailedException(String message) {
        super(message);
    }
}
