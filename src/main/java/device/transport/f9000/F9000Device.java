/*
 * Implements KeyConnection as a framed hex exchange over the APDU channel of CsrDevice. Outgoing
 * data gets the trailer appended and goes out in exchanges of at most 250 bytes. Incoming frames
 * are parsed and acknowledged, then collected in buffer until its tail equals the trailer. buffer
 * is shared between sending and reading: sendHexData and prepareWrite clear it, and readResponse
 * needs it to hold only the current reply. connect adds a preparation exchange and a first read,
 * whose result is kept as lastResponse.
 */
package device.transport.f9000;

import app.device.core.Device;
import app.key.result.KeyConnection;
import device.transport.CsrDevice;
import device.transport.DeviceCodec;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class F9000Device extends CsrDevice implements KeyConnection {

    private final Logger logger = Logger.getLogger("IseoApplicationF9000ON");
    private String lastResponse;
    /**
     * Collects payload bytes of the reply being read; a read doesn't clear it, so each read must
     * follow a clear by sendHexData or prepareWrite.
     */
    private ArrayList<Byte> buffer;

    public F9000Device(final String deviceId, final Device device) {
        super(deviceId, device);
        buffer = new ArrayList<>();
    }

    // "EndOfTrans" marker appended to outgoing data and expected at the end of a complete response
    private static final byte[] trailer = new byte[] {(byte) 'E', (byte) 'n', (byte) 'd', (byte) 'O', (byte) 'f', (byte) 'T', (byte) 'r', (byte) 'a', (byte) 'n', (byte) 's'};

    /**
     * Appends the whole payload, then compares only the last trailer-length bytes of the buffer.
     * So a trailer split across frames still matches, while a frame with bytes after the trailer
     * does not. For example, 3 buffered bytes plus a 10-byte frame give size 13, and the check
     * starts at index 3.
     */
    private boolean appendAndMatch(byte[] data) {
        boolean rv = false;

        for (byte b : data) {
            buffer.add(b);
        }

        if (buffer.size() >= trailer.length) {
            int start = buffer.size() - trailer.length;
            boolean isEndTransition = true;

            for (int i = 0; i < trailer.length; i++) {
                if (buffer.get(start + i) != trailer[i]) {
                    isEndTransition = false;
                    break;
                }
            }

            rv = isEndTransition;
        }
        return rv;
    }

    private void prepareWrite() {
        logger.log(Level.INFO, "writeReady");
        // Clearing here gives the read in connect an empty buffer to start from.
        buffer.clear();

        // 0x964B 0x02
        exchangeApdu(DeviceCodec.hexToBytes("964B02"));
    }

    /**
     * True only when the base connection opened and a complete trailer-terminated reply was read;
     * the link stays open when that read fails.
     */
    @Override
    public boolean connect(int timeout) {
        boolean rv = super.connect(timeout);
        if (!rv) {
            return rv;
        }

        prepareWrite();

        lastResponse = readResponse();
        rv = lastResponse != null;

        return rv;
    }

    /**
     * 0x2AF8 is 11000, the same timeout CsrFirmwareDevice.isSupported uses.
     */
    public boolean checkReady() {
        return this.connect(0x2AF8);
    }


    public String getLastResponse() {
        return lastResponse;
    }


    public void requestStatus() {
        sendHexData("CCFD90");
        // The status reply is read and discarded, and lastResponse is left as it was.
        readResponse();
    }

    /**
     * Reads frames until the buffer ends with the trailer, then returns the buffer without the
     * trailer as hex. A null read or an unparsable frame stops the loop and returns null.
     */
    public String readResponse() {
        String data = null;
        byte[] record;
        byte[] payload = null;
        do {

            record = super.getDevice().read();

            if (record == null) {
                break;
            }

            if ((payload = super.parseApdu(record)) == null) {
                break;
            }
        } while (!appendAndMatch(payload));

        // Both must be non-null because either break leaves one of them null; a finished loop
        // means the trailer matched.
        if (record != null && payload != null) {
            // strip the 10-byte trailer
            byte[] response = new byte[buffer.size() - trailer.length];
            // For example, 13 buffered bytes give a 3-byte response, shown as six hex characters.
            System.arraycopy(DeviceCodec.toByteArray(buffer), 0, response, 0, response.length);

            data = DeviceCodec.bytesToHex(response);
        }
        return data;
    }

    public void startSession() {
        // Sends a fixed command and reads no reply, and its result is not returned.
        sendHexData("CC9D9101");
    }

    /**
     * Clears the buffer before sending, so the next readResponse collects only the reply. Returns
     * false at the first failed exchange and skips the rest.
     */
    public boolean sendHexData(String data) {
        boolean rv = true;
        logger.log(Level.INFO, "sendV364Data: " + data);

        buffer.clear();

        byte[] dataBytes = DeviceCodec.hexToBytes(data);
        byte[] payload;
        byte[] leftover = null;

        // when data and trailer exceed one frame, the last data byte travels with the trailer in a separate frame
        if ((dataBytes.length + trailer.length) > 250) {
            leftover = new byte[1 + trailer.length];
            System.arraycopy(dataBytes, dataBytes.length - 1, leftover, 0, 1);
            System.arraycopy(trailer, 0, leftover, 1, trailer.length);
            payload = new byte[dataBytes.length - 1];
            System.arraycopy(dataBytes, 0, payload, 0, dataBytes.length - 1);
        } else {
            payload = new byte[dataBytes.length + trailer.length];
            System.arraycopy(dataBytes, 0, payload, 0, dataBytes.length);
            System.arraycopy(trailer, 0, payload, dataBytes.length, trailer.length);
        }

        // With 245 data bytes, 255 exceeds 250, so the payload is 244 bytes in one frame plus an
        // 11-byte leftover. With 240 bytes the payload is exactly 250 bytes in one frame, and
        // empty data sends the trailer alone.
        int offset = 0;
        while (offset < payload.length && rv) {
            int length = 250;
            // Only the last chunk can be shorter than 250 bytes.
            if ((payload.length - offset) < 250) {
                length = payload.length - offset;
            }

            byte[] chunk = new byte[length];
            System.arraycopy(payload, offset, chunk, 0, length);

            rv = this.exchangeApdu(chunk);

            // Offset advances by a full 250 even after a short final chunk, which still ends the
            // loop because the offset then reaches or passes the length.
            offset += 250;
        }

        // The leftover frame is sent only after every main frame went through.
        if (leftover != null && rv) {
            rv = this.exchangeApdu(leftover);
        }

        return rv;
    }
}
