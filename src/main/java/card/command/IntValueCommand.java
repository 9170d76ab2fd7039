package card.command;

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
import util.ByteUtil;

/**
 * System command 0x21, sent with an empty payload. Its reply carries a 16-bit value.
 */
public class IntValueCommand extends BaseCommand {
    public IntValueCommand() {
        target = Target.SYSTEM;
        code   = 0x21;
    }

    public byte[] sendEmpty() throws ConversionException {
        return send(new byte[0]);
    }

    public int transmitCrc(byte[] prepared) throws
            ApduException, CardException, CommandException,
            ResponseException, ChecksumException, LengthException,
            StatusException, DataException, TimeoutException,
            FormatException, AuthException, AccessException,
            ReaderException, SessionException, ProtocolException,
            PinException, KeyStateException, ConversionException, RangeException, ValueException {
        byte[] value = exchange(prepared).unwrap().getBytes();
        // Only the first two reply bytes are read, big-endian and unsigned, so 0x12 0x34 gives
        // 4660. The result is always 0 to 65535. Extra bytes are ignored, and fewer than two throw
        // ArrayIndexOutOfBoundsException.
        int crc = ByteUtil.readUInt16(value);
        return crc;
    }
}
