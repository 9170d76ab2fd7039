/*
 * Roots the firmware protocol exception tree and maps a device error code to the matching
 * exception. throwFor never returns normally. Every ErrorCode constant except OP_FAILED_ERR has
 * its own case, and OP_FAILED_ERR falls to the default OperationFailedException.
 * ErrorCode.fromValue also gives OP_FAILED_ERR for any unknown value.
 */
package csr.firmware.sdk.protocol.error;

import card.exception.ConversionException;

/**
 * Base of the firmware protocol errors.
 */
public class ApduException extends Exception {

    public ApduException(String message) {
        super(message);
    }

    /** Throws the exception that stands for the given error code. */
    public static void throwFor(ErrorCode code)
            throws InvalidCommandException, InvalidSubCommandException, InvalidLengthException,
            HeaderChecksumException, PayloadChecksumException, DeviceBusyException, NotSupportedException,
            InvalidParameterException, InvalidStateException, MemoryAccessException, WriteFailedException,
            ReadFailedException, EraseFailedException, VerificationFailedException, AuthenticationException,
            ConversionException, DeviceNotReadyException, OperationFailedException {
        // The exception message is the constant's name, for example "BUSY_ERR"; a null code fails
        // here with NullPointerException before the switch.
        String message = code.name();
        switch (code) {
            case INV_CMD_ERR: throw new InvalidCommandException(message);
            case INV_SUB_CMD_ERR: throw new InvalidSubCommandException(message);
            case INV_LEN_ERR: throw new InvalidLengthException(message);
            case HDR_CHK_ERR: throw new HeaderChecksumException(message);
            case PL_CHK_ERR: throw new PayloadChecksumException(message);
            case BUSY_ERR: throw new DeviceBusyException(message);
            case NOT_SUPP_ERR: throw new NotSupportedException(message);
            case INV_PARAM_ERR: throw new InvalidParameterException(message);
            case INV_STATE_ERR: throw new InvalidStateException(message);
            case MEM_ACCESS_ERR: throw new MemoryAccessException(message);
            case WRITE_ERR: throw new WriteFailedException(message);
            case READ_ERR: throw new ReadFailedException(message);
            case ERASE_ERR: throw new EraseFailedException(message);
            case VERIFY_ERR: throw new VerificationFailedException(message);
            case AUTH_ERR: throw new AuthenticationException(message);
            // INV_DATA_ERR is the one case that throws a type from card.exception rather than from
            // this package.
            case INV_DATA_ERR: throw new ConversionException(message);
            case NOT_READY_ERR: throw new DeviceNotReadyException(message);
            default: throw new OperationFailedException(message);
        }
    }
}
