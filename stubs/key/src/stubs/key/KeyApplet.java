/*
 * KeyApplet: part of the stand-in of the BLE key for Robolectric (stubs/key/, see KeyStandIn). NOT
 * part of the app. The key's commands, carried in the APDU packets of csr/firmware/apdu/CsrApduCodec
 * (group APDU): the app's EXCHANGE (0x01) packets are each answered by an empty response; the key
 * sends its data in REQUEST (0x02) packets of at most 250 bytes, one at a time, the next after the
 * app's ACK (0x03). What the app writes and what the key answers follow F9000Device and the key
 * message agreed in the top comment of stubs/server/StubServer.java:
 *   96 4B 02 (no trailer)        -> the key message M + "EndOfTrans"; the server writes count from 0
 *   CC 9D 91 01 + "EndOfTrans"   -> nothing (new session)
 *   CC FD 90 + "EndOfTrans"      -> M + "EndOfTrans" (status)
 *   server data + "EndOfTrans"   -> kept as the last data, writes + 1; then by its first byte:
 *                                   'W' M + "EndOfTrans", 'E' nothing, 'B' the key restarts in its
 *                                   bootloader once the app drops the link
 */
package stubs.key;

import csr.firmware.packet.FirmwarePacket;
import csr.firmware.sdk.protocol.BaseCommand.CommandGroup;
import csr.firmware.sdk.protocol.error.ApduException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

final class KeyApplet {

    private static final int APDU = CommandGroup.APDU.getValue();
    private static final int EXCHANGE = 0x01;
    private static final int REQUEST = 0x02;
    private static final int ACK = 0x03;
    private static final int RESPONSE = 0x01;

    private static final byte[] TRAILER = "EndOfTrans".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] READ = {(byte) 0x96, 0x4B, 0x02};
    private static final byte[] NEW_SESSION = {(byte) 0xCC, (byte) 0x9D, (byte) 0x91, 0x01};
    private static final byte[] STATUS = {(byte) 0xCC, (byte) 0xFD, (byte) 0x90};
    private static final int CHUNK = 250;

    private final KeyStandIn key;
    /** what the app wrote since the last complete command */
    private final ByteArrayOutputStream input = new ByteArrayOutputStream();
    /** REQUEST packets the key still has to send */
    private final Deque<byte[]> outbox = new ArrayDeque<>();

    KeyApplet(KeyStandIn key) {
        this.key = key;
    }

    /** The packets (DATA payloads) the key answers to one packet from the app. */
    List<byte[]> answer(byte[] raw) {
        List<byte[]> answers = new ArrayList<>();
        FirmwarePacket packet;
        try {
            packet = new FirmwarePacket(raw);
        } catch (ApduException | RuntimeException e) {
            return answers;
        }
        int cmd = packet.getHeader().getCmd();
        int sub = packet.getHeader().getSubCmd();
        if (cmd != APDU) {
            return answers;
        }
        if (sub == EXCHANGE) {
            answers.add(Bootloader.packet(RESPONSE, APDU, EXCHANGE, new byte[0]));
            byte[] data = packet.getPayload().getData();
            input.write(data, 0, data.length);
            command(input.toByteArray());
        }
        if ((sub == EXCHANGE || sub == ACK) && !outbox.isEmpty()) {
            answers.add(outbox.poll());
        }
        return answers;
    }

    private void command(byte[] in) {
        if (Arrays.equals(READ, in)) {
            input.reset();
            key.readStarted();
            reply(key.message());
            return;
        }
        if (in.length < TRAILER.length
                || !Arrays.equals(TRAILER, Arrays.copyOfRange(in, in.length - TRAILER.length, in.length))) {
            return;
        }
        input.reset();
        byte[] data = Arrays.copyOf(in, in.length - TRAILER.length);
        if (Arrays.equals(NEW_SESSION, data)) {
            return;
        }
        if (Arrays.equals(STATUS, data)) {
            reply(key.message());
            return;
        }
        key.serverData(data);
        if (data.length > 0 && data[0] == 'W') {
            reply(key.message());
        } else if (data.length > 0 && data[0] == 'B') {
            key.restartIn(true);
        }
    }

    /** Queues data + trailer as REQUEST packets. */
    private void reply(byte[] data) {
        byte[] all = Arrays.copyOf(data, data.length + TRAILER.length);
        System.arraycopy(TRAILER, 0, all, data.length, TRAILER.length);
        outbox.clear();
        for (int i = 0; i < all.length; i += CHUNK) {
            outbox.add(Bootloader.packet(0, APDU, REQUEST, Arrays.copyOfRange(all, i, Math.min(all.length, i + CHUNK))));
        }
    }
}
