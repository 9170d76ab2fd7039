/*
 * Thrown by ApduException.throwFor when the device reports error code INV_LEN_ERR.
 */
package csr.firmware.sdk.protocol.error;

public class InvalidLengthException extends ApduException {

    public InvalidLengthException(String message) {
        super(message);
    }
}
