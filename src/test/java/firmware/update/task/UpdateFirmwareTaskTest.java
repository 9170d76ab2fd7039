/*
 * Tests UpdateFirmwareTask against CsrFirmwareDevice doubles, which are anonymous subclasses
 * overriding only the calls each case needs, with a fixed Base64 image and its MD5. The run helper
 * drives the task to an UpdateException and returns its code, so each refusal test shows which
 * check stopped the update. One test reads an image through RalmeFen directly.
 */
package firmware.update.task;

import csr.firmware.info.CsrFirmwareInfo;
import device.protocol.model.StringPair;
import device.transport.csr.CsrFirmwareDevice;
import firmware.update.error.UpdateErrorCode;
import firmware.update.error.UpdateException;
import io.ralmefen.LineDecoder;
import io.ralmefen.RalmeFen;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class UpdateFirmwareTaskTest {

    /**
     * Decodes one image data line as standard Base64; the line-endings test feeds two separately
     * padded lines.
     */
    private static final LineDecoder BASE64 = line -> Base64.getDecoder().decode(line);
    /** Base64 of "# fw tag MH11H '1.7.2'\nAQIDBA==\n", and its MD5. */
    private static final String IMAGE = "IyBmdyB0YWcgTUgxMUggJzEuNy4yJwpBUUlEQkE9PQo=";
    private static final String MD5 = "761bdb1c04cd0f07a2c0511cff663fcb";

    /**
     * Returns the error code the task fails with, and fails the test if the task finishes without
     * an exception. The device reports the given list as its firmware info and keeps the rest of
     * CsrFirmwareDevice.
     */
    private static UpdateErrorCode run(String md5, ArrayList<CsrFirmwareInfo> infos) {
        CsrFirmwareDevice device = new CsrFirmwareDevice("", null) {
            @Override
            public ArrayList<CsrFirmwareInfo> getFirmwareInfoList() {
                return infos;
            }
        };
        try {
            new UpdateFirmwareTask(device, new StringPair("fw", md5, IMAGE), BASE64, null).call();
        } catch (UpdateException e) {
            return e.getErrorCode();
        }
        throw new AssertionError("update went through");
    }

    @Test
    public void refusesImageWithWrongMd5() {
        // Replacing every '7' in the digest gives a mismatching MD5, so the image check alone must
        // cause the refusal, with an empty info list.
        assertEquals(UpdateErrorCode.FIRMWARE_FILE_ERROR, run(MD5.replace('7', '8'), new ArrayList<>()));
    }

    /**
     * The timeout fails the test if the task waits or retries instead of refusing. Version 1.7.1
     * is older than the image's 1.7.2, so the version check passes, and upload start and blocks
     * succeed, leaving the payload size as the cause.
     */
    @Test(timeout = 2000)
    public void refusesAPayloadTooSmallForBlocksWithoutLargeBlockSupport() throws Exception {
        ArrayList<CsrFirmwareInfo> infos = new ArrayList<>();
        infos.add(new CsrFirmwareInfo("#1 MH11H 1.7.1".getBytes(StandardCharsets.UTF_8)));
        CsrFirmwareDevice device = new CsrFirmwareDevice("", null) {
            @Override
            public ArrayList<CsrFirmwareInfo> getFirmwareInfoList() {
                return infos;
            }

            @Override
            public int getPayloadSize() {
                // 8 header bytes and 40 that a device without large blocks keeps: no room left
                return 48;
            }

            @Override
            public boolean startUpload(int fileSize) {
                return true;
            }

            @Override
            public boolean uploadBlock(int sector, byte[] buffer) {
                return true;
            }
        };
        try {
            new UpdateFirmwareTask(device, new StringPair("fw", MD5, IMAGE), BASE64, null).call();
            throw new AssertionError("update went through");
        } catch (UpdateException e) {
            assertEquals(UpdateErrorCode.TRANSPORT_PROTOCOL_ERROR, e.getErrorCode());
        }
    }

    @Test
    public void readsAnImageWithWindowsLineEndings() throws Exception {
        // With CRLF endings, the comment loses its "# " and '\r', and the decoded bytes of both
        // data lines are joined in order.
        String text = "# fw tag MH11H '1.7.2'\r\nAQIDBA==\r\nBQY=\r\n";
        RalmeFen image = new RalmeFen(text.getBytes(StandardCharsets.UTF_8), BASE64);

        assertEquals(Collections.singletonList("fw tag MH11H '1.7.2'"), image.getComments());
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6}, image.getBytes());
    }

    @Test
    public void stopsAtSameVersion() throws Exception {
        ArrayList<CsrFirmwareInfo> infos = new ArrayList<>();
        // Same version as the image tag, with the correct MD5, so the version comparison refuses.
        infos.add(new CsrFirmwareInfo("#1 MH11H 1.7.2".getBytes(StandardCharsets.UTF_8)));
        assertEquals(UpdateErrorCode.SAME_VERSION, run(MD5, infos));
    }
}
