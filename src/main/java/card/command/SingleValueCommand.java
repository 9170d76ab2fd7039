package card.command;

import firmware.info.FirmwareId;
import firmware.info.FirmwareInfo;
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

/** System command 0x04: sends a firmware id and reads the reply back as a FirmwareInfo object.
 * 
 */
public class SingleValueCommand extends BaseCommand {
    /**
     * Both fields are set here, before any send or exchange can be made through this object: the
     * SYSTEM target with command code 0x04.
     */
    public SingleValueCommand() {
        target = Target.SYSTEM;
        code = 0x04;
    }

    /**
     * The id is encoded with toBytes before sending. An id that cannot be encoded surfaces as
     * ConversionException.
     */
    public byte[] transmit(FirmwareId cfi) throws ConversionException {
        return send(cfi.toBytes());
    }    

    public FirmwareInfo transmitValue(byte[] value) throws
            ApduException, CardException, CommandException,
            ResponseException, ChecksumException, LengthException,
            StatusException, DataException, TimeoutException,
            FormatException, AuthException, AccessException,
            ReaderException, SessionException, ProtocolException,
            PinException, KeyStateException, ConversionException, RangeException, ValueException {
        // The whole unwrapped reply is handed to FirmwareInfo. No length check is made here, so
        // any check on the reply's size rests with FirmwareInfo.
        byte[] data2 = exchange(value).unwrap().getBytes();
        FirmwareInfo info = new FirmwareInfo(data2);
        return info;
	}    
}
