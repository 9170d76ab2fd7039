package csr.firmware.apdu;

import card.exception.ConversionException;
import csr.firmware.packet.FirmwarePacket;
import csr.firmware.sdk.protocol.BaseCommand;
import csr.firmware.sdk.protocol.error.ApduException;
import csr.firmware.sdk.protocol.error.UnexpectedResponseException;

/**
 * APDU data in packets of the APDU group. The phone sends its data in EXCHANGE packets, each
 * answered by an empty response. The key sends its data in REQUEST packets, each acknowledged by
 * an empty ACK packet.
 */
public class CsrApduCodec extends BaseCommand {

    private static final int EXCHANGE = 0x01;
    private static final int REQUEST = 0x02;
    private static final int ACK = 0x03;

    public CsrApduCodec() {
        commandGroup = CommandGroup.APDU;
    }

    public byte[] encodeExchange(byte[] data) throws ConversionException {
        commandId = EXCHANGE;
        return buildPacket(data);
    }

    /**
     * False when the reply is an error or does not answer the exchange.
     */
    public boolean decodeExchangeResponse(byte[] rawPacket) {
        commandId = EXCHANGE;
        try {
            parsePacket(rawPacket);
            return true;
        } catch (ApduException e) {
            return false;
        }
    }

    /**
     * Returns the data of a REQUEST packet from the key.
     */
    public byte[] parseExchangeRequest(byte[] rawPacket) throws ApduException {
        FirmwarePacket packet = new FirmwarePacket(rawPacket);
        if (packet.getHeader().getCmd() != (byte) commandGroup.getValue() || packet.getHeader().getSubCmd() != REQUEST) {
            throw new UnexpectedResponseException("Not an exchange request.");
        }
        return packet.getPayload().getData();
    }

    public byte[] encodeAck() throws ConversionException {
        commandId = ACK;
        return buildPacket(new byte[0]);
    }
}
