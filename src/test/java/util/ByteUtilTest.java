/*
 * Checks ByteUtil's frame checksums against catalogue check values, and its big-endian
 * conversions, including sign handling and the width check.
 */
package util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

import card.exception.ConversionException;

public class ByteUtilTest {

    /**
     * The ASCII digits 1 to 9 are the usual input for published CRC check values.
     */
    private static final byte[] CHECK = "123456789".getBytes(StandardCharsets.US_ASCII);

    @Test
    public void frameChecksumsMatchTheirStandardCheckValues() {
        assertEquals(0xA1, ByteUtil.crc8(CHECK));   // CRC-8/MAXIM
        assertEquals(0x6F91, ByteUtil.crc16(CHECK)); // CRC-16/MCRF4XX
    }

    @Test
    public void longToBytesIsBigEndianTwosComplement() throws Exception {
        // Narrow values get leading zero bytes, negatives fill with 0xFF, and MIN_VALUE survives a
        // round trip through bytesToInt.
        assertArrayEquals(new byte[] {0x00, 0x12, 0x34}, ByteUtil.longToBytes(0x1234, 3));
        assertArrayEquals(new byte[] {(byte) 0x80, 0, 0, 0}, ByteUtil.longToBytes(Integer.MIN_VALUE, 4));
        assertArrayEquals(new byte[] {-1, -1, -1, -1}, ByteUtil.longToBytes(-1, 4));
        assertEquals(Integer.MIN_VALUE, ByteUtil.bytesToInt(ByteUtil.longToBytes(Integer.MIN_VALUE, 4)));
        // Read as unsigned, 0xBE 0xEF at offset 1 gives 48879, not a negative short.
        assertEquals(0xBEEF, ByteUtil.readUInt16At(new byte[] {0, (byte) 0xBE, (byte) 0xEF}, 1));
        // Both values exceed what two bytes hold, so each must raise ConversionException.
        for (long tooWide : new long[] {0x10000, -0x10000}) {
            try {
                ByteUtil.longToBytes(tooWide, 2);
                fail(tooWide + " does not fit in two bytes");
            } catch (ConversionException expected) {
            }
        }
    }
}
