/*
 * Runs a command and response protocol over the wrapped Device for APDU exchange, firmware
 * information and firmware upload. Each operation builds a fresh command or codec object, encodes
 * a request, sends it with transceive, treats a null reply as failure and decodes the reply. Any
 * exception is logged at INFO and turned into false, null or -1 rather than thrown. Upload steps
 * need an order: initFirmwareUpload stores the session that uploadFirmwareBlock and
 * applyFirmwareUpdate require, and both return false until it has succeeded. decodeApdu, reached
 * through parseApdu, also acknowledges each incoming frame it parses.
 */
package device.transport;

import csr.firmware.apdu.CsrApduCodec;
import csr.firmware.command.FirmwareDataCommand;
import csr.firmware.command.FirmwareTypedCommand;
import csr.firmware.command.FirmwareUpdateCommand;
import csr.firmware.sdk.protocol.error.ApduException;
import csr.firmware.info.CsrFirmwareId;
import csr.firmware.info.CsrFirmwareInfo;
import csr.firmware.info.FuFileType;
import csr.firmware.info.RawFirmwareData;
import card.command.IntValueCommand;
import card.command.RecordListCommand;
import card.command.SingleValueCommand;
import app.device.core.Device;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CsrDevice extends BaseDevice {

    private final Logger logger = Logger.getLogger("IseoCsrBTLEDevice");
    /**
     * Null until initFirmwareUpload first succeeds; a later successful init replaces it, and
     * nothing here resets it.
     */
    private RawFirmwareData uploadSession = null;

    public CsrDevice(final String deviceId, final Device device) {
        super(deviceId, device);
    }

    /**
     * Returns the parsed payload, or null when parsing throws ApduException.
     */
    private byte[] decodeApdu(byte[] data) {
        byte[] response = null;

        try {
            response = new CsrApduCodec().parseExchangeRequest(data);
            // The ack is written only after a successful parse, so a frame that fails to parse
            // gets no ack.
            sendAck();
        } catch (ApduException e) {
            logger.log(Level.INFO, "parseCsrApduExchageRequest:", e);
        }
        return response;
    }


    /**
     * Writes an encoded ack and waits for no reply; a failure is logged and never reaches the
     * caller.
     */
    public void sendAck() {
        try {
            byte[] ackResponse = new CsrApduCodec().encodeAck();
            super.getDevice().write(ackResponse);
        } catch (Exception e) {
            logger.log(Level.INFO, "csrAPDUACK:", e);
        }
    }

    /**
     * Wraps data in an exchange frame, sends it and returns the decoded response flag. False
     * covers a null reply, a negative decode and any exception alike, so callers can't tell them
     * apart.
     */
    public boolean exchangeApdu(byte[] data) {
        boolean response = false;
        try {
            CsrApduCodec codec = new CsrApduCodec();
            byte[] request = codec.encodeExchange(data);
            byte[] rawData = super.getDevice().transceive(request);
            if (rawData == null) {
                return response;
            }

            response = codec.decodeExchangeResponse(rawData);


        } catch (Exception e) {
            logger.log(Level.INFO, "csrAPDUExchage:", e);
        }
        return response;
    }

    /**
     * Fails without contacting the device while no upload session exists; true means a reply
     * arrived and decoding it did not throw.
     */
    public boolean applyFirmwareUpdate() {
        try {
            if (uploadSession == null) {
                return false;
            }
            FirmwareUpdateCommand command = new FirmwareUpdateCommand();
            byte[] cmdBuf = command.encode(uploadSession);
            byte[] rawData = super.getDevice().transceive(cmdBuf);
            if (rawData == null) {
                return false;
            }
            command.decode(rawData);
            return true;

        } catch (Exception e) {
            logger.log(Level.INFO, "csrFUApply:", e);
        }

        return false;
    }

    public boolean initFirmwareUpload(int type, long firmwareSize) {
        try {
            FirmwareTypedCommand command = new FirmwareTypedCommand();
            // The int type is mapped to a file type with FuFileType.fromCode before encoding,
            // together with the total size.
            byte[] cmdBuf = command.encode(FuFileType.fromCode(type), firmwareSize);
            byte[] rawData = super.getDevice().transceive(cmdBuf);
            if (rawData == null) {
                return false;
            }
            // The decoded reply becomes the session that later block uploads and the apply step
            // encode into their requests.
            uploadSession = command.decode(rawData);
            return true;
        } catch (Exception e) {
            logger.log(Level.INFO, "csrFuInitUpload:", e);
        }

        return false;
    }

    public boolean uploadFirmwareBlock(long startSector, byte[] firmwareBuf) {
        try {
            if (uploadSession == null) {
                return false;
            }
            FirmwareDataCommand command = new FirmwareDataCommand();
            // The session and start sector go into every block request, so blocks sent after a new
            // init use the new session.
            byte[] requestBuf = command.encode(uploadSession, startSector, firmwareBuf);
            byte[] rawData = super.getDevice().transceive(requestBuf);
            if (rawData == null) {
                return false;
            }

            command.decode(rawData);
            return true;
        } catch (Exception e) {
            logger.log(Level.INFO, "csrFuUploadBlock:", e);
        }

        return false;
    }

    /**
     * Null stands both for no reply and for any error while encoding, sending or decoding.
     */
    public CsrFirmwareInfo getFirmwareInfo(CsrFirmwareId fwType) {

        try {
            SingleValueCommand command = new SingleValueCommand();
            byte[] requestBuf = command.encode(fwType);
            byte[] rawData = super.getDevice().transceive(requestBuf);
            if (rawData == null) {
                return null;
            }

            return command.decode(rawData);
        } catch (Exception e) {
            logger.log(Level.INFO, "csrSysFirmwareInfo:", e);
        }
        return null;
    }

    public ArrayList<CsrFirmwareId> getSupportedFirmwareIds() {

        try {
            RecordListCommand command = new RecordListCommand();
            byte[] requestBuf = command.encode();
            byte[] rawData = super.getDevice().transceive(requestBuf);

            if (rawData == null) {
                return null;
            }

            // If decode returned null, the loop would throw and the catch below would turn that
            // into null.
            CsrFirmwareId[] data = command.decode(rawData);
            ArrayList<CsrFirmwareId> list = new ArrayList<>();
            for (CsrFirmwareId id : data) {
                list.add(id);
            }
            // An empty array gives an empty list, while null, not an empty list, signals failure.
            return list;


        } catch (Exception e) {
            logger.log(Level.INFO, "csrFuGetSupportedFirmwareIds:", e);
        }
        return null;
    }

    /**
     * -1 stands for no reply or an error; otherwise the decoded value is returned as is.
     */
    public int getMaxPayloadSize() {
        try {
            IntValueCommand command = new IntValueCommand();
            byte[] requestBuf = command.encode();
            byte[] rawData = super.getDevice().transceive(requestBuf);


            if (rawData == null) {
                return -1;
            }

            return command.decode(rawData);
        } catch (Exception e) {
            logger.log(Level.INFO, "csrSysGetMaxPayloadSize:", e);
        }
        return -1;
    }

    /**
     * Hook for subclasses to parse, and acknowledge, an incoming frame, returning null when it
     * can't be parsed.
     */
    protected byte[] parseApdu(byte[] data) {

        return decodeApdu(data);
    }


}
