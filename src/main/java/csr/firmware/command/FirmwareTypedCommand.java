/*
 * Builds firmware-update requests with command id 0x20 that name a file by type and number, and
 * reads the reply payload. encode packs a 5-byte payload and hands it to the inherited
 * buildPacket. decode runs the inherited parsePacket and wraps the payload bytes in
 * RawFirmwareData, the type that FirmwareDataCommand and FirmwareUpdateCommand take in their
 * encode methods. The group and id are set in the constructor, before either method can be called.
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
import csr.firmware.info.FuFileType;
import csr.firmware.info.RawFirmwareData;
import util.ByteUtil;

/**
 * Firmware update command carrying a file type and a file number.
 */
public class FirmwareTypedCommand extends BaseCommand {

    public FirmwareTypedCommand() {
        commandGroup = BaseCommand.CommandGroup.FIRMWARE_UPDATE;
        commandId = 0x20;
    }

    /**
     * Encode firmware data update request with firmware type and file number.
     *
     * @return Returns request packet bytes.
     */
    public byte[] encode(FuFileType fileType, long fileNumber) throws ConversionException {
        // Byte 0 is the file type code and bytes 1-4 are the file number.
        final byte[] bytes = new byte[5];
        // The file number is encoded in 4 bytes, and a ConversionException from this encoding
        // propagates.
        final byte[] fileBytes = ByteUtil.longToBytes(fileNumber, 4);
        // The cast keeps the low 8 bits of the code, so FU_FILR_TYPE_IFB_RAW writes 1.
        bytes[0] = (byte) fileType.getValue();
        System.arraycopy(fileBytes, 0, bytes, 1, fileBytes.length);
        return buildPacket(bytes);
    }

    /**
     * Decode raw firmware packet bytes back into firmware payload object.
     *
     * @return  Returns the decoded firmware bytes wrapped in a payload object.
     */
    public RawFirmwareData decode(byte[] packetData)
            throws InvalidCommandException, InvalidSubCommandException, ResponseTimeoutException,
            UnexpectedResponseException, InvalidLengthException, HeaderChecksumException, PayloadChecksumException,
            DeviceBusyException, NotSupportedException, InvalidParameterException, InvalidStateException,
            MemoryAccessException, WriteFailedException, ReadFailedException, EraseFailedException,
            VerificationFailedException, AuthenticationException, ConversionException, DeviceNotReadyException,
            OperationFailedException {

        // The payload array is wrapped as it stands: RawFirmwareData keeps the reference without
        // copying, so later changes to the array show through the returned object.
        final byte[] bytes = parsePacket(packetData).getPayload().getData();
        return new RawFirmwareData(bytes);
    }
}
