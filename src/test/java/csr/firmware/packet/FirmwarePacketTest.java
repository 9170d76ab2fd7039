/*
 * Checks the firmware packet format in both directions. A FirmwareTypedCommand request is compared
 * byte for byte and parsed back with FirmwarePacket. Replies built by reply() are decoded by the
 * commands, where a flipped header CRC, flipped data, or an error flag each raises its own
 * exception.
 */
package csr.firmware.packet;

import csr.firmware.command.FirmwareDataCommand;
import csr.firmware.command.FirmwareTypedCommand;
import csr.firmware.info.FuFileType;
import csr.firmware.info.RawFirmwareData;
import csr.firmware.sdk.protocol.error.HeaderChecksumException;
import csr.firmware.sdk.protocol.error.PayloadChecksumException;
import csr.firmware.sdk.protocol.error.WriteFailedException;
import org.junit.Test;
import util.ByteUtil;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class FirmwarePacketTest {

    /** A device reply: flags, cmd (group), subCmd (id), BE16 length, CRC-8, then data and BE16 CRC-16. */
    private static byte[] reply(int flags, int cmd, int subCmd, byte[] data) {
        // The CRC byte at index 5 starts as 0 and is then filled from the first five bytes.
        byte[] header = {(byte) flags, (byte) cmd, (byte) subCmd, (byte) (data.length >> 8), (byte) data.length, 0};
        header[5] = (byte) ByteUtil.crc8(Arrays.copyOf(header, 5));
        int crc = ByteUtil.crc16(data);
        // An empty data part gets no CRC-16 trailer, so the reply is the 6-byte header alone.
        return data.length == 0 ? header : ByteUtil.concat(ByteUtil.concat(header, data), new byte[] {(byte) (crc >> 8), (byte) crc});
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        // Each byte takes two hex digits, and integer division drops an odd trailing digit.
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    @Test
    public void commandPacketParsesBack() throws Exception {
        FirmwareTypedCommand command = new FirmwareTypedCommand();
        // group 0x02, id 0x20, length 5, CRC-8/MAXIM 0xAC; payload CRC-16/MCRF4XX 0xEA4A
        byte[] request = command.encode(FuFileType.FU_FILR_TYPE_IFB_RAW, 0x1234);
        assertArrayEquals(hex("0002200005ac0100001234ea4a"), request);
        FirmwarePacket packet = new FirmwarePacket(request);
        assertEquals(0x02, packet.getHeader().getCmd());
        assertEquals(0x20, packet.getHeader().getSubCmd());
        assertArrayEquals(hex("0100001234"), packet.getPayload().getData());

        RawFirmwareData handle = command.decode(reply(0x01, 0x02, 0x20, hex("0a0b0c0d")));
        assertArrayEquals(hex("0a0b0c0d"), handle.getPayload());
    }

    @Test(expected = HeaderChecksumException.class)
    public void corruptedHeader() throws Exception {
        byte[] raw = reply(0x01, 0x02, 0x30, hex("01"));
        // Index 5 is the header's CRC-8, so flipping its low bit must fail the header check.
        raw[5] ^= 1;
        new FirmwareDataCommand().decode(raw);
    }

    @Test(expected = PayloadChecksumException.class)
    public void corruptedPayload() throws Exception {
        byte[] raw = reply(0x01, 0x02, 0x30, hex("01"));
        // Index 6 is the first data byte; the header stays valid, so only the payload CRC-16
        // fails.
        raw[6] ^= 1;
        new FirmwareDataCommand().decode(raw);
    }

    @Test(expected = WriteFailedException.class)
    public void errorReplyRaisesItsCode() throws Exception {
        // With flags 0x05 instead of 0x01, decoding must raise WriteFailedException.
        new FirmwareDataCommand().decode(reply(0x05, 0x02, 0x30, hex("0000000b")));
    }
}
