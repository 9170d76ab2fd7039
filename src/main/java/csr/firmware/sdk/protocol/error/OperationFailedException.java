/*
 * Thrown by ApduException.throwFor for OP_FAILED_ERR, which unknown code values become.
 */
package csr.firmware.sdk.protocol.error;

public class OperationFailedException extends ApduException {

    public OperationFailedException(String message) {
        super(message);
    }
}
