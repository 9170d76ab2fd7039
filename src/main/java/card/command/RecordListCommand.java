/*
 * Requests a list from the device with an empty system-group command and splits the reply payload
 * into firmware ids. encode builds the request packet with no payload. decode unwraps the reply,
 * cuts its payload into consecutive five-byte pieces, wraps each piece in a CsrFirmwareId and
 * returns them as an array in reply order.
 */
package card.command;

import csr.firmware.info.CsrFirmwareId;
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

import java.util.ArrayList;
import java.util.List;

public class RecordListCommand extends BaseCommand {
    public RecordListCommand() {
        commandGroup = CommandGroup.SYSTEM;
        // Together with CommandGroup.SYSTEM, this selects the request that encode sends.
        commandId   = 0x3;
    }

    public byte[] encode() throws ConversionException {
        // The request carries no arguments, so the payload is a zero-length array.
        return buildPacket(new byte[0]);
    }

    public CsrFirmwareId[] decode(byte[] response) throws
            InvalidCommandException, InvalidSubCommandException, ResponseTimeoutException,
            UnexpectedResponseException, InvalidLengthException, HeaderChecksumException, PayloadChecksumException,
            DeviceBusyException, NotSupportedException, InvalidParameterException, InvalidStateException,
            MemoryAccessException, WriteFailedException, ReadFailedException, EraseFailedException,
            VerificationFailedException, AuthenticationException, ConversionException, DeviceNotReadyException,
            OperationFailedException {
        // Ids are collected in a growable list first, because their count is only known once the
        // payload has been read.
        List<CsrFirmwareId> information = new ArrayList<CsrFirmwareId>();

        byte[] data = parsePacket(response).getPayload().getData();

        // the reply is a sequence of 5-byte firmware ids
        for(int i = 0; i < data.length; i += 5) {
            // A fresh array for each id means no two ids are handed the same byte array.
            byte[] idBytes = new byte[5];
            // The payload length must be a multiple of five. A 15-byte payload yields ids from
            // offsets 0, 5 and 10, while a 12-byte one makes this copy throw
            // IndexOutOfBoundsException at offset 10. An empty payload skips the loop and returns
            // an empty array.
            System.arraycopy(data, i, idBytes, 0, 5);
            CsrFirmwareId id = new CsrFirmwareId(idBytes);
            information.add(id);
        }

        // Passing a zero-length array lets toArray allocate a result of exactly the list's size.
        return information.toArray(new CsrFirmwareId[0]);
    }
}
