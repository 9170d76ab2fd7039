/*
 * Thrown by ApduException.throwFor when the device reports error code ERASE_ERR.
 */
package csr.firmware.sdk.protocol.error;

public class EraseFailedException extends ApduException {

    public EraseFailedException(String message) {
        super(message);
    }
}
