/*
 * Thrown by ApduException.throwFor when the device reports error code INV_STATE_ERR.
 */
package csr.firmware.sdk.protocol.error;

public class InvalidStateException extends ApduException {

    public InvalidStateException(String message) {
        super(message);
    }
}
