/*
 * Encodes and decodes the 6-byte header: flags byte, command, sub-command, a 2-byte length at
 * index 3 and a checksum byte at index 5. The checksum is a CRC-8 over the first 5 encoded bytes.
 * updateChecksum stores it, and isChecksumValid compares the stored value with a fresh one.
 */
package csr.firmware.packet;

import card.exception.ConversionException;
import util.ByteUtil;

/**
 * Firmware update packet header.
 */
public class PacketHeader {

    static final int HEADER_SIZE = 6;

    private StatusFlags flags;
    private int checksum;
    private byte cmd;
    private byte subCmd;
    private int length;

    public PacketHeader(byte cmd, byte subCmd) {
        flags = new StatusFlags();
        this.cmd = cmd;
        this.subCmd = subCmd;
        length = 0;
    }

    /**
     * The array must hold at least 6 bytes, and FirmwarePacket checks that before calling.
     */
    public PacketHeader(byte[] rawHeader) {
        flags = new StatusFlags(rawHeader[0]);
        cmd = rawHeader[1];
        subCmd = rawHeader[2];
        length = ByteUtil.readUInt16At(rawHeader, 3);
        // Masking keeps the checksum in 0-255, so a byte 0xF0 reads as 240 rather than -16.
        checksum = rawHeader[5] & 0xFF;
    }

    public void updateChecksum() throws ConversionException {
        byte[] rawBytes = toBytes();
        // The last byte, the checksum itself, is left out of the CRC.
        byte data[] = new byte[rawBytes.length - 1];
        for (int i = 0; i < rawBytes.length - 1; i++) {
            data[i] = rawBytes[i];
        }
        checksum = ByteUtil.crc8(data);
    }

    public byte getCmd() {
        return cmd;
    }

    public byte getSubCmd() {
        return subCmd;
    }

    public StatusFlags getFlags() {
        return flags;
    }

    /**
     * Encode self bytes.
     *
     * @return Returns the encoded header bytes.
     * @throws ConversionException If length or checksum value can't be encoded.
     */
    public byte[] toBytes() throws ConversionException {
        final byte[] header = new byte[HEADER_SIZE];
        final byte[] lengthBytes = ByteUtil.longToBytes(length, 2);
        header[0] = flags.toByte();
        header[1] = cmd;
        header[2] = subCmd;
        ByteUtil.copyInto(lengthBytes, header, 3);
        header[5] = (ByteUtil.longToBytes(checksum, 1))[0];
        return header;
    }

    public int getLength() {
        return length;
    }

    /**
     * The CRC is taken from the current fields, so after setLength without updateChecksum this
     * returns false unless the old checksum happens to match.
     */
    public boolean isChecksumValid() throws ConversionException {
        byte[] rawBytes = toBytes();
        byte data[] = new byte[rawBytes.length - 1];
        for (int i = 0; i < rawBytes.length - 1; i++) {
            data[i] = rawBytes[i];
        }
        return checksum == ByteUtil.crc8(data);
    }

    public void setLength(int length) {
        this.length = length;
    }
}
