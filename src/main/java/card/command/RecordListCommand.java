package card.command;

import firmware.info.FirmwareId;
import card.BaseCommand;
import card.exception.ApduException;
import card.exception.AccessException;
import card.exception.AuthException;
import card.exception.ChecksumException;
import card.exception.CardException;
import card.exception.CommandException;
import card.exception.ConversionException;
import card.exception.DataException;
import card.exception.FormatException;
import card.exception.KeyStateException;
import card.exception.LengthException;
import card.exception.PinException;
import card.exception.ProtocolException;
import card.exception.RangeException;
import card.exception.ReaderException;
import card.exception.ResponseException;
import card.exception.SessionException;
import card.exception.StatusException;
import card.exception.TimeoutException;
import card.exception.ValueException;

import java.util.ArrayList;
import java.util.List;

/**
 * System command 0x3, sent with an empty payload. Its reply lists firmware ids.
 */
public class RecordListCommand extends BaseCommand {
    public RecordListCommand() {
        target = Target.SYSTEM;
        code   = 0x3;
    }

    public byte[] sendEmpty() throws ConversionException {
        return send(new byte[0]);
    }

    public FirmwareId[] transmitRecords(byte[] prepared) throws
            ApduException, CardException, CommandException,
            ResponseException, ChecksumException, LengthException,
            StatusException, DataException, TimeoutException,
            FormatException, AuthException, AccessException,
            ReaderException, SessionException, ProtocolException,
            PinException, KeyStateException, ConversionException, RangeException, ValueException {
        List<FirmwareId> information = new ArrayList<FirmwareId>();

        byte[] data2 = exchange(prepared).unwrap().getBytes();

        // the reply is a sequence of 5-byte firmware ids
        for(int i = 0; i < data2.length; i += 5) {
            byte[] b = new byte[5];
            System.arraycopy(data2, i, b, 0, 5);
            FirmwareId id = new FirmwareId(b);
            information.add(id);
        }

        // Ids keep the order they have in the reply.
        return information.toArray(new FirmwareId[0]);
    }
}
