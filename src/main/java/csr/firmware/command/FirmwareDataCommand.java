/*
 * Builds and reads firmware-update packets with command id 0x30 whose request payload is a
 * firmware id, a 4-byte offset and a chunk of data. The constructor sets the group and id fields
 * inherited from BaseCommand, so an instance is ready for encode or decode as soon as it exists.
 * encode lays out the payload and passes it to buildPacket. decode passes received bytes to
 * parsePacket and returns only the payload data, and each protocol exception propagates to the
 * caller.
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
import util.ByteUtil;

/**
 * Firmware update data related commands.
 */
public class FirmwareDataCommand extends BaseCommand {

    public FirmwareDataCommand() {
        commandGroup = BaseCommand.CommandGroup.FIRMWARE_UPDATE;
        commandId = 0x30;
    }

    /**
     * Encode payload into firmware update data packet.
     *
     * @return Returns encoded firmware data packet bytes.
     */
    public byte[] encode(RawFirmwareData firmwareId, long offset, byte[] data) throws ConversionException {

        // The first 8 bytes hold the id and offset, so a 16-byte chunk gives a 24-byte payload.
        final byte[] payload = new byte[data.length + 8];
        final byte[] firmwareIdBytes = firmwareId.getPayload();
        // The offset is encoded in 4 bytes, and a ConversionException from this encoding stops the
        // packet from being built.
        final byte[] offsetBytes = ByteUtil.longToBytes(offset, 4);
        System.arraycopy(firmwareIdBytes, 0, payload, 0, firmwareIdBytes.length);
        // Copy order matters: the offset at index 4 and the data at index 8 overwrite whatever the
        // id copy placed at those indices.
        System.arraycopy(offsetBytes, 0, payload, 4, offsetBytes.length);
        System.arraycopy(data, 0, payload, 8, data.length);
        return buildPacket(payload);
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
        // Header fields of the reply are dropped and only the payload bytes are returned.
        return parsePacket(packetData).getPayload().getData();
    }
}
