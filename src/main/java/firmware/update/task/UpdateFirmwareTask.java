/*
 * Uploads a firmware image to a CsrFirmwareDevice in one pass. call decodes the pair's second
 * string, checks it against the MD5 held in the first, and parses it into a RalmeFen. It reads the
 * image version from the RalmeFen's comments and the device version from its firmware info list.
 * It then sizes blocks from the device payload size, starts the upload with the total length,
 * sends the bytes block by block at rising offsets, applies the firmware and resets the device.
 * Failed checks throw UpdateException; a listener, when set, hears start, progress and completion.
 */
package firmware.update.task;

import app.platform.Md5Utils;
import device.protocol.model.StringPair;
import device.transport.csr.CsrFirmwareDevice;
import firmware.update.error.UpdateErrorCode;
import firmware.update.error.UpdateException;
import firmware.update.listener.ProgressListener;
import io.ralmefen.LineDecoder;
import io.ralmefen.RalmeFen;
import csr.firmware.info.CsrFirmwareInfo;
import card.exception.HexScriptException;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UpdateFirmwareTask implements Callable<Void> {
    private final Logger log = Logger.getLogger(UpdateFirmwareTask.class.getSimpleName());
    private CsrFirmwareDevice device;
    private StringPair firmware;
    private LineDecoder decoder;
    private ProgressListener listener;
    /**
     * Matched with contains against info names in findCurrentVersion, and compared with equals to
     * the third token of each image comment in findFirmwareVersion.
     */
    private static String firmwareTagA = "MH11H";
    /**
     * Compared with equals, not contains, against info names in supportsLargeBlocks.
     */
    private static String firmwareTagB = "MH11J";
    /**
     * Lowest dotless version number of a firmwareTagB entry at which large blocks are allowed.
     */
    private static int minVersionCode = 171;
    /**
     * Bytes taken off the device payload size before block data is sized.
     */
    private static int payloadHeaderSize = 8;

    public UpdateFirmwareTask(CsrFirmwareDevice device, StringPair firmware, LineDecoder decoder, ProgressListener listener) {
        this.device = device;
        this.listener = listener;
        this.firmware = firmware;
        this.decoder = decoder;
    }


    /**
     * Joins the second token of the raw info to the third with its dots removed, so raw info "X A
     * 1.2.3" gives "A123". A later matching entry overwrites an earlier one, null means none
     * matched, and matching raw info needs at least three space-separated tokens.
     */
    private String findCurrentVersion(ArrayList<CsrFirmwareInfo> fwInfo) {
        String currentVersion = null;
        for (CsrFirmwareInfo csrFirmwareInfo : fwInfo) {
            if (csrFirmwareInfo.getName().contains(firmwareTagA)) {
                String[] tokens = csrFirmwareInfo.getRawInfo().split(" ");
                currentVersion = tokens[1] + tokens[2].replace(".", "");
            }
        }
        return currentVersion;
    }

    /**
     * A comment whose third token equals firmwareTagA gives the tag joined to the fourth token
     * with quotes and dots removed. Tokens a, b, the tag and '1.2.3' give the tag followed by 123,
     * the same shape call compares with findCurrentVersion. The last match wins, and a null image
     * or no match gives null.
     */
    private String findFirmwareVersion(RalmeFen fw) {
        String firmwareVersion = null;
        if (fw != null) {
            for (String comment : fw.getComments()) {
                String[] tokens = comment.split(" ");
                if (tokens[2].equals(firmwareTagA)) {
                    String version = tokens[2] + tokens[3].replace("'", "");
                    firmwareVersion = version.replace(".", "");
                }
            }
        }
        return firmwareVersion;
    }

    /**
     * Decode firmware raw data
     */
    private RalmeFen loadFirmwareFile() {
        // The decode happens before the MD5 check, and the hash is taken of the encoded text, not
        // the decoded bytes. A mismatch or a HexScriptException is logged and reported as null,
        // which call turns into FIRMWARE_FILE_ERROR.
        byte[] data = decoder.decode(firmware.getSecond());
        if (!firmware.getFirst().equals(Md5Utils.md5(firmware.getSecond()))) {
            log.log(Level.WARNING, "MD5 is different");
            return null;
        }
        try {
            return new RalmeFen(data, decoder);
        } catch (HexScriptException error) {
            log.log(Level.WARNING, error.getMessage());
            return null;
        }
    }

    /**
     * True when any entry named exactly firmwareTagB has a third token whose dotless integer
     * reaches minVersionCode; "2.05" becomes 205 and qualifies. The scan stops at the first
     * qualifying entry, and a non-numeric token throws NumberFormatException.
     */
    private boolean supportsLargeBlocks(ArrayList<CsrFirmwareInfo> fwInfo) {
        boolean result = false;
        for (CsrFirmwareInfo csrFirmwareInfo : fwInfo) {
            if (csrFirmwareInfo.getName().equals(firmwareTagB)) {
                String[] tokens = csrFirmwareInfo.getRawInfo().split(" ");
                if (Integer.parseInt(tokens[2].replace(".", "")) >= minVersionCode) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public Void call() throws UpdateException {
        // The listener may be null, so every notification is guarded.
        if (listener != null) {
            listener.start();
        }

        // Checked after start, so a listener hears start even when the pair is missing.
        if (firmware == null) {
            throw new UpdateException("Firmware file is null", UpdateErrorCode.FIRMWARE_FILE_ERROR);
        }

        RalmeFen fw = loadFirmwareFile();

        if (fw == null) {
            throw new UpdateException("csrIfbRawFile file is null", UpdateErrorCode.FIRMWARE_FILE_ERROR);
        }

        String fwVersion = findFirmwareVersion(fw);

        // A parsed image without a matching comment is reported with the same message and code as
        // a failed load.
        if (fwVersion == null) {
            throw new UpdateException("csrIfbRawFile file is null", UpdateErrorCode.FIRMWARE_FILE_ERROR);
        }

        // The info list is read once and serves both the current version and the large-block
        // check.
        ArrayList<CsrFirmwareInfo> fwInfo = device.getFirmwareInfoList();
        String currentVersion = findCurrentVersion(fwInfo);

        if (currentVersion == null) {
            throw new UpdateException("Current Firmware version is null", UpdateErrorCode.TRANSPORT_PROTOCOL_ERROR);
        }

        boolean supportsLargeBlocks = supportsLargeBlocks(fwInfo);

        // The same-version check applies only without large-block support; with it, an equal
        // version is uploaded again.
        if (!supportsLargeBlocks && currentVersion.equals(fwVersion)) {
            throw new UpdateException("Same FW version", UpdateErrorCode.SAME_VERSION);
        }

        // Calculate max block size from the device payload size
        int maxBlockSize = device.getPayloadSize() - payloadHeaderSize;

        // For example, a payload size of 128 gives blocks of 120, or 80 without large-block
        // support.
        if (!supportsLargeBlocks) {
            maxBlockSize -= 40;
        }

        // A payload size of 48 or less without support, or 8 or less with it, leaves no room and
        // fails before the upload starts.
        if (maxBlockSize <= 0) {
            throw new UpdateException("Max Payload command fail", UpdateErrorCode.TRANSPORT_PROTOCOL_ERROR);
        }

        // The size is the parsed image's byte length, not the length of the decoded data.
        int dataSize = fw.getBytes().length;

        // INIT UPLOAD
        if (!device.startUpload(dataSize)) {
            throw new UpdateException("Init Upload cmd FAIL", UpdateErrorCode.UPDATE_FAIL);
        }

        // offset is the byte position of the next block and is sent with it.
        int remainingBytes = dataSize;
        int offset = 0;
        int count = 0;

        // UPLOAD BLOCK LOOP
        log.log(Level.INFO, "Starting block upload - data size: " + dataSize + ", max. block size: " + maxBlockSize);
        // With 250 bytes and blocks of 120, blocks of 120, 120 and 10 go at offsets 0, 120 and
        // 240, and progress reports 120, 240 and then 250 of 250.
        while (remainingBytes > 0) {
            count++;
            log.log(Level.INFO, "Upload block " + count + ", remaining: " + remainingBytes);

            // Send max block size if remaining bytes are bigger, otherwise send remaining bytes
            int currentBlockSize = remainingBytes > maxBlockSize ? maxBlockSize : remainingBytes;
            byte[] payload = new byte[currentBlockSize];

            // Copies the next slice at offset; the last block is only as long as what remains, so
            // no padding is sent.
            System.arraycopy(fw.getBytes(), offset, payload, 0, payload.length);
            // Send block and ensure command is successfully executed
            if (!device.uploadBlock(offset, payload)) {
                throw new UpdateException("UPLOAD BLOCK FAIL - offset: " + offset + "block length: " + payload.length, UpdateErrorCode.UPDATE_FAIL);
            }
            // Advanced only after a successful send; a failed block stops the task with its offset
            // in the message, and no later block is sent.
            remainingBytes -= payload.length;
            offset += payload.length;

            if (listener != null) {
                listener.onProgress(dataSize, dataSize - remainingBytes);
            }
        }

        // APPLY FIRMWARE
        if (!device.applyFirmware()) {
            throw new UpdateException("Apply firmware fail", UpdateErrorCode.UPDATE_FAIL);
        }

        // RESET
        device.reset();

        // onComplete follows only a successful apply and the reset; a failed apply throws
        // UPDATE_FAIL after the whole image was sent.
        if (listener != null) {
            listener.onComplete();
        }
        return null;
    }
}
