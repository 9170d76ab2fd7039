/*
 * Thrown by ApduException.throwFor when the device reports error code PL_CHK_ERR.
 */
package csr.firmware.sdk.protocol.error;

public class PayloadChecksumException extends ApduException {

    public PayloadChecksumException(String message) {
        super(message);
    }
}
