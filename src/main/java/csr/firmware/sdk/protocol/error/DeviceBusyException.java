/*
 * Thrown by ApduException.throwFor when the device reports error code BUSY_ERR.
 */
package csr.firmware.sdk.protocol.error;

public class DeviceBusyException extends ApduException {

    public DeviceBusyException(String message) {
        super(message);
    }
}
