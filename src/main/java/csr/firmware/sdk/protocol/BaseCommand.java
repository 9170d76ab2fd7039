/*
 * Turns one command's payload into a request packet and checks that a raw reply belongs to that
 * command. A subclass fills in commandGroup and commandId. buildPacket writes the group's value
 * into the cmd byte and the id into the subCmd byte. parsePacket reads the same two bytes back
 * from the reply header, together with its status flags. A missing or empty reply is turned into
 * ResponseTimeoutException before any parsing, and a reply for some other command is turned into
 * UnexpectedResponseException.
 */
package csr.firmware.sdk.protocol;

import card.exception.ConversionException;
import csr.firmware.packet.FirmwarePacket;
import csr.firmware.packet.PacketHeader;
import csr.firmware.packet.StatusFlags;
import csr.firmware.sdk.protocol.error.AuthenticationException;
import csr.firmware.sdk.protocol.error.DeviceBusyException;
import csr.firmware.sdk.protocol.error.DeviceNotReadyException;
import csr.firmware.sdk.protocol.error.EraseFailedException;
import csr.firmware.sdk.protocol.error.HeaderChecksumException;
import csr.firmware.sdk.protocol.error.InvalidCommandException;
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

/**
 * A command of one group: the group goes in the packet's cmd byte and the command id in its
 * subCmd byte. A reply must carry the RESPONSE flag and echo both bytes.
 */
public abstract class BaseCommand {

    /**
     * The subclass must set both fields before either method runs, because a null commandGroup
     * makes getValue() throw NullPointerException.
     */
    protected CommandGroup commandGroup;
    /**
     * Both methods keep only the low 8 bits through their (byte) casts, so ids 5 and 261 (0x105)
     * build and accept the same subCmd byte 0x05.
     */
    protected int commandId;

    /**
     * Request packet carrying the given payload.
     */
    protected byte[] buildPacket(byte[] payload) throws ConversionException {
        // Group FIRMWARE_UPDATE with id 5 gives cmd 0x02 and subCmd 0x05; the payload is set on
        // the packet afterwards and then serialised.
        FirmwarePacket packet = new FirmwarePacket((byte) commandGroup.getValue(), (byte) commandId);
        packet.setPayload(payload);
        return packet.toBytes();
    }

    /**
     * Parses the reply to this command. An empty reply counts as a timeout.
     */
    protected FirmwarePacket parsePacket(byte[] rawPacket)
            throws InvalidCommandException, InvalidSubCommandException, ResponseTimeoutException,
            UnexpectedResponseException, InvalidLengthException, HeaderChecksumException, PayloadChecksumException,
            DeviceBusyException, NotSupportedException, InvalidParameterException, InvalidStateException,
            MemoryAccessException, WriteFailedException, ReadFailedException, EraseFailedException,
            VerificationFailedException, AuthenticationException, ConversionException, DeviceNotReadyException,
            OperationFailedException {
        // This is checked before a packet is constructed, so a null or zero-length read never
        // reaches the parser and is reported as a timeout.
        if (rawPacket == null || rawPacket.length == 0) {
            throw new ResponseTimeoutException("No response.");
        }
        FirmwarePacket packet = new FirmwarePacket(rawPacket);
        PacketHeader header = packet.getHeader();
        // All three conditions must hold. For a SYSTEM (0x01) command, a reply with the RESPONSE
        // flag clear is rejected, and so is one whose cmd byte is 0x02.
        if (!header.getFlags().isSet(StatusFlags.Status.RESPONSE)
                || header.getCmd() != (byte) commandGroup.getValue() || header.getSubCmd() != (byte) commandId) {
            throw new UnexpectedResponseException("Response does not match the command.");
        }
        return packet;
    }

    /**
     * The values 0x01 to 0x03 are what buildPacket writes into the cmd byte and what parsePacket
     * compares against.
     */
    public enum CommandGroup {
        SYSTEM (0x01), FIRMWARE_UPDATE (0x02), APDU (0x03);
        int value;

        CommandGroup(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
