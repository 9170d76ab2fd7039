/*
 * Builds and reads firmware-update packets with command id 0x40 whose payload is a RawFirmwareData
 * byte array sent unchanged. The constructor sets the inherited group and id. encode hands the
 * wrapped bytes straight to buildPacket, and decode returns the payload bytes that parsePacket
 * yields, letting every protocol exception reach the caller. A RawFirmwareData obtained from
 * FirmwareTypedCommand.decode can be passed to encode as is.
 */
package csr.firmware.command;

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
import csr.firmware.info.RawFirmwareData;

/**
 * Firmware update data related commands.
 */
public class FirmwareUpdateCommand extends BaseCommand {

    public FirmwareUpdateCommand() {
        commandGroup = BaseCommand.CommandGroup.FIRMWARE_UPDATE;
        // Command id 0x40 separates these packets from the 0x20 and 0x30 commands of the same
        // FIRMWARE_UPDATE group.
        commandId = 0x40;
    }

    /**
     * Encode payload data into firmware update packet.
     *
     * @return Returns encoded packet bytes.
     */
    public byte[] encode(RawFirmwareData payload) throws ConversionException {
        // No bytes are added or reordered, so a 5-byte RawFirmwareData becomes a 5-byte packet
        // payload. The array is passed without copying.
        return buildPacket(payload.getPayload());
    }

    /**
     * Decode firmware update packet back into payload data.
     *
     * @return Returns payload data of the decoded packet.
     */
    public byte[] decode(byte[] packetData)
            throws InvalidCommandException, InvalidSubCommandException, ResponseTimeoutException,
            UnexpectedResponseException, InvalidLengthException, HeaderChecksumException, PayloadChecksumException,
            DeviceBusyException, NotSupportedException, InvalidParameterException, InvalidStateException,
            MemoryAccessException, WriteFailedException, ReadFailedException, EraseFailedException,
            VerificationFailedException, AuthenticationException, ConversionException, DeviceNotReadyException,
            OperationFailedException {
        // Header fields of the reply are discarded and only the payload data comes back.
        return parsePacket(packetData).getPayload().getData();
    }
}
