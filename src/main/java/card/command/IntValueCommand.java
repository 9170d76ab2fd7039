/*
 * Builds and reads one system-group request that has no payload and whose reply carries a single
 * unsigned 16-bit number. The constructor fixes the group and id, encode wraps an empty payload
 * into a packet, and decode unwraps a reply packet and turns the first two payload bytes into an
 * int.
 */
package card.command;

import csr.firmware.sdk.protocol.BaseCommand;
import csr.firmware.sdk.protocol.error.AuthenticationException;
import csr.firmware.sdk.protocol.error.DeviceBusyException;
import csr.firmware.sdk.protocol.error.DeviceNotReadyException;
import csr.firmware.sdk.protocol.error.EraseFailedException;
import csr.firmware.sdk.protocol.error.HeaderChecksumException;
import csr.firmware.sdk.protocol.error.InvalidCommandException;
import card.exception.ConversionException;
import csr.firmware.sdk.protocol.error.InvalidLengthException;
import csr.firmware.sdk.protocol.error.InvalidParameterException;
import csr.firmware.sdk.protocol.error.InvalidStateException;
import csr.firmware.sdk.protocol.error.InvalidSubCommandException;
import csr.firmware.sdk.protocol.error.MemoryAccessException;
import csr.firmware.sdk.protocol.error.NotSupportedException;
import csr.firmware.sdk.protocol.error.OperationFailedException;
import csr.firmware.sdk.protocol.error.PayloadChecksumException;
import csr.firmware.sdk.protocol.error.ReadFailedException;
import csr.firmware.sdk.protocol.error.ResponseTimeoutException;
import csr.firmware.sdk.protocol.error.UnexpectedResponseException;
import csr.firmware.sdk.protocol.error.VerificationFailedException;
import csr.firmware.sdk.protocol.error.WriteFailedException;
import util.ByteUtil;

/**
 * Holds no state beyond the group and id set once in the constructor, so one instance can encode
 * and decode repeatedly.
 */
public class IntValueCommand extends BaseCommand {
    public IntValueCommand() {
        // These inherited fields are set here so they are in place before any encode or decode
        // call on the instance.
        commandGroup = CommandGroup.SYSTEM;
        commandId   = 0x21;
    }

    public byte[] encode() throws ConversionException {
        // The request takes no arguments, so a zero-length payload is wrapped.
        return buildPacket(new byte[0]);
    }

    public int decode(byte[] response) throws
            InvalidCommandException, InvalidSubCommandException, ResponseTimeoutException,
            UnexpectedResponseException, InvalidLengthException, HeaderChecksumException, PayloadChecksumException,
            DeviceBusyException, NotSupportedException, InvalidParameterException, InvalidStateException,
            MemoryAccessException, WriteFailedException, ReadFailedException, EraseFailedException,
            VerificationFailedException, AuthenticationException, ConversionException, DeviceNotReadyException,
            OperationFailedException {
        byte[] value = parsePacket(response).getPayload().getData();
        // Reads the first two payload bytes big-endian, so {0x01, 0x2C} gives 300. The result
        // always lies in 0 to 65535, any further bytes are ignored, and a payload shorter than two
        // bytes makes the read fail.
        return ByteUtil.readUInt16(value);
    }
}
