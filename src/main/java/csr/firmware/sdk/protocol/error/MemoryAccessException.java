/*
 * Thrown by ApduException.throwFor when the device reports error code MEM_ACCESS_ERR.
 */
package csr.firmware.sdk.protocol.error;

public class MemoryAccessException extends ApduException {

    public MemoryAccessException(String message) {
        super(message);
    }
}
