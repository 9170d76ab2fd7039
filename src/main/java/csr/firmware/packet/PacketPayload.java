package csr.firmware.packet;

import card.exception.ConversionException;
import util.ByteUtil;

/**
 * Represents firmware update payload byte stream and length of the payload.
 */
public class PacketPayload {

    private byte[] data;
    private int checksum;

    /**
     * The checksum stays 0 until updateChecksum runs.
     */
    public PacketPayload(byte[] unframedPayload) {
        this.data = unframedPayload;
    }

    /**
     * rawPayload holds length data bytes followed by a 2-byte checksum at offset length, so it
     * needs at least length + 2 bytes.
     */
    public PacketPayload(byte[] rawPayload, int length) {
        this.data = new byte[length];
        System.arraycopy(rawPayload, 0, this.data, 0, length);
        checksum  = ByteUtil.readUInt16At(rawPayload, length);
    }

    public void updateChecksum() {
        checksum = ByteUtil.crc16(data);
    }

    public byte[] getData() {
        return data;
    }

    public int getEncodedLength() {
        // An empty payload encodes to nothing, not even a checksum; 10 data bytes encode to 12.
        return data.length > 0 ? data.length + 2 : 0;
    }

    /**
     * Encode self to byte stream with checksum.
     *
     * @return If payload length is > 0 returns byte stream representation of self data and
     * checksum, otherwise returns empty byte stream.
     *
     * @throws ConversionException If size of the checksum can't be truncated to 2 bytes.
     */
    public byte[] toBytes() throws ConversionException {
        int encodedLength = getEncodedLength();
        if (encodedLength == 0) return new byte[0];
        final byte[] bytes = new byte[encodedLength];
        for (int i = 0; i < data.length; i++) bytes[i] = data[i];
        ByteUtil.copyInto(ByteUtil.longToBytes(checksum, 2), bytes, data.length);
        return bytes;
    }

    public boolean isChecksumValid() {
        // Compares against the stored checksum, which is either the received value or the last
        // updateChecksum result.
        return checksum == ByteUtil.crc16(data);
    }
}
