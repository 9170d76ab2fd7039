/*
 * Thrown by ApduException.throwFor when the device reports error code INV_SUB_CMD_ERR.
 */
package csr.firmware.sdk.protocol.error;

public class InvalidSubCommandException extends ApduException {

    public InvalidSubCommandException(String message) {
        super(message);
    }
}
