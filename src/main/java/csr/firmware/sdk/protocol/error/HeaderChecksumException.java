/*
 * Thrown by ApduException.throwFor when the device reports error code HDR_CHK_ERR.
 */
package csr.firmware.sdk.protocol.error;

public class HeaderChecksumException extends ApduException {

    public HeaderChecksumException(String message) {
        super(message);
    }
}
