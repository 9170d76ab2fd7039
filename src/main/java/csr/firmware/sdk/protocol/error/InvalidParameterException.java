/*
 * Thrown by ApduException.throwFor when the device reports error code INV_PARAM_ERR.
 */
package csr.firmware.sdk.protocol.error;

public class InvalidParameterException extends ApduException {

    public InvalidParameterException(String message) {
        super(message);
    }
}
