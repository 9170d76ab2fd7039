/*
 * Bootloader: part of the stand-in of the BLE key for Robolectric (stubs/key/, see KeyStandIn). NOT
 * part of the app. The key in its bootloader: a plain link (no session) where each SLIP frame is one
 * packet of csr/firmware (FirmwarePacket: header with CRC-8, payload with CRC-16), answered by one
 * packet with the RESPONSE flag and the request's cmd and subCmd, or the ERROR flag and a BE int code:
 *   SYSTEM 0x03           -> the firmware ids, 5 bytes each: id BE32, type (one: 00000001 01)
 *   SYSTEM 0x04 <id>      -> "#00000001 MH11H a.b.c", the key's firmware version (173 -> 1.7.3)
 *   SYSTEM 0x21           -> the largest payload, BE16 (256)
 *   FIRMWARE_UPDATE 0x20 <type><size BE32>            -> a 4-byte handle; the upload starts
 *   FIRMWARE_UPDATE 0x30 <handle><offset BE32><data>  -> the block is kept at its offset
 *   FIRMWARE_UPDATE 0x40 <handle>                     -> applied: the key restarts as a key
 */
package stubs.key;

import csr.firmware.packet.FirmwarePacket;
import csr.firmware.sdk.protocol.BaseCommand.CommandGroup;
import csr.firmware.sdk.protocol.error.ApduException;
import csr.firmware.sdk.protocol.error.ErrorCode;
import util.ByteUtil;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class Bootloader implements KeyStandIn.Link {

    private static final int SYSTEM = CommandGroup.SYSTEM.getValue();
    private static final int FIRMWARE_UPDATE = CommandGroup.FIRMWARE_UPDATE.getValue();
    private static final byte[] FIRMWARE_ID = {0x00, 0x00, 0x00, 0x01, 0x01};
    private static final byte[] HANDLE = {0x00, 0x00, 0x00, 0x01};
    private static final int MAX_PAYLOAD = 256;

    private static final int RESPONSE = 0x01;
    private static final int ERROR = 0x04;

    private final KeyStandIn key;

    Bootloader(KeyStandIn key) {
        this.key = key;
    }

    @Override
    public List<byte[]> answer(byte[] frame) {
        return Collections.singletonList(reply(frame));
    }

    private byte[] reply(byte[] raw) {
        FirmwarePacket request;
        try {
            request = new FirmwarePacket(raw);
        } catch (ApduException | RuntimeException e) {
            return error(raw.length > 2 ? raw[1] : 0, raw.length > 2 ? raw[2] : 0, ErrorCode.HDR_CHK_ERR);
        }
        int cmd = request.getHeader().getCmd();
        int sub = request.getHeader().getSubCmd();
        byte[] data = request.getPayload().getData();

        if (cmd == SYSTEM) {
            switch (sub) {
                case 0x03:
                    return packet(RESPONSE, cmd, sub, FIRMWARE_ID);
                case 0x04:
                    if (!Arrays.equals(FIRMWARE_ID, data)) {
                        return error(cmd, sub, ErrorCode.INV_PARAM_ERR);
                    }
                    int v = key.getFirmwareVersion();
                    String info = "#00000001 MH11H " + v / 100 + "." + v / 10 % 10 + "." + v % 10;
                    return packet(RESPONSE, cmd, sub, info.getBytes(StandardCharsets.UTF_8));
                case 0x21:
                    return packet(RESPONSE, cmd, sub, new byte[] {(byte) (MAX_PAYLOAD >> 8), (byte) MAX_PAYLOAD});
                default:
                    return error(cmd, sub, ErrorCode.INV_SUB_CMD_ERR);
            }
        }
        if (cmd == FIRMWARE_UPDATE) {
            switch (sub) {
                case 0x20:
                    if (data.length != 5) {
                        return error(cmd, sub, ErrorCode.INV_LEN_ERR);
                    }
                    key.uploadStarted(uint32(data, 1));
                    return packet(RESPONSE, cmd, sub, HANDLE);
                case 0x30:
                    if (data.length < 8 || !Arrays.equals(HANDLE, Arrays.copyOf(data, 4))) {
                        return error(cmd, sub, ErrorCode.INV_PARAM_ERR);
                    }
                    key.uploaded(uint32(data, 4), Arrays.copyOfRange(data, 8, data.length));
                    return packet(RESPONSE, cmd, sub, new byte[0]);
                case 0x40:
                    if (!Arrays.equals(HANDLE, data)) {
                        return error(cmd, sub, ErrorCode.INV_PARAM_ERR);
                    }
                    key.applied();
                    return packet(RESPONSE, cmd, sub, new byte[0]);
                default:
                    return error(cmd, sub, ErrorCode.INV_SUB_CMD_ERR);
            }
        }
        return error(cmd, sub, ErrorCode.INV_CMD_ERR);
    }

    private static long uint32(byte[] data, int offset) {
        return ((long) ByteUtil.readUInt16At(data, offset) << 16) | ByteUtil.readUInt16At(data, offset + 2);
    }

    private static byte[] error(int cmd, int sub, ErrorCode code) {
        int c = code.getValue();
        return packet(RESPONSE | ERROR, cmd, sub, new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    /**
     * A packet built by the app's own FirmwarePacket; its flags (which FirmwarePacket leaves clear)
     * are set in byte 0 and the header CRC-8 over bytes 0-4 is computed again.
     */
    static byte[] packet(int flags, int cmd, int sub, byte[] payload) {
        FirmwarePacket packet = new FirmwarePacket((byte) cmd, (byte) sub);
        packet.setPayload(payload);
        byte[] raw;
        try {
            raw = packet.toBytes();
        } catch (ApduException e) {
            throw new IllegalStateException(e);
        }
        raw[0] = (byte) flags;
        raw[5] = (byte) ByteUtil.crc8(Arrays.copyOf(raw, 5));
        return raw;
    }
}
