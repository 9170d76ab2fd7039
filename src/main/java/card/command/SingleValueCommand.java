/*
 * Asks the device about one firmware id and decodes the answer. encode serialises the given
 * CsrFirmwareId as the whole request payload of a system-group packet. decode unwraps the reply
 * packet and hands its complete payload to CsrFirmwareInfo, which does all of the field parsing.
 * The id passed to encode is not kept, so decode works only from the response bytes.
 */
package card.command;

import csr.firmware.info.CsrFirmwareId;
import csr.firmware.info.CsrFirmwareInfo;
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

/** System command 0x04: sends a firmware id and reads the reply back as a FirmwareInfo object.
 * 
 */
public class SingleValueCommand extends BaseCommand {
    /**
     * Group and id are fixed here, so every packet this instance builds targets the same request.
     */
    public SingleValueCommand() {
        commandGroup = CommandGroup.SYSTEM;
        commandId = 0x04;
    }

    public byte[] encode(CsrFirmwareId firmwareId) throws ConversionException {
        // The id's byte form is the only payload content. A null id fails with
        // NullPointerException before any packet is built.
        return buildPacket(firmwareId.toBytes());
    }    

    public CsrFirmwareInfo decode(byte[] response) throws
            InvalidCommandException, InvalidSubCommandException, ResponseTimeoutException,
            UnexpectedResponseException, InvalidLengthException, HeaderChecksumException, PayloadChecksumException,
            DeviceBusyException, NotSupportedException, InvalidParameterException, InvalidStateException,
            MemoryAccessException, WriteFailedException, ReadFailedException, EraseFailedException,
            VerificationFailedException, AuthenticationException, ConversionException, DeviceNotReadyException,
            OperationFailedException {
        // Nothing here checks the length, so a payload of any size is passed through and
        // validation rests with the CsrFirmwareInfo constructor.
        byte[] data = parsePacket(response).getPayload().getData();
        return new CsrFirmwareInfo(data);
	}    
}
