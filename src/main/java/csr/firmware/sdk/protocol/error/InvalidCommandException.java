/*
 * Thrown by ApduException.throwFor when the device reports error code INV_CMD_ERR.
 */
package csr.firmware.sdk.protocol.error;

public class InvalidCommandException extends ApduException {

    public InvalidCommandException(String message) {
        super(message);
    }
}
