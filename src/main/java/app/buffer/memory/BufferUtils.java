/*
 * Static, range-checked helpers that read from a byte sequence at an offset without moving any
 * cursor. The buffer classes call them and then advance their own positions.
 */
package app.buffer.memory;

import codec.util.Endianness;
import codec.util.Preconditions;
import codec.bytes.ByteSequence;
import java.nio.charset.Charset;

public final class BufferUtils {

    static {
        Charset.forName("UTF-8");
    }

    protected static void checkRange(final ByteSequence data, final int offset, final int count) {
        Preconditions.checkNotNull(data);
        Preconditions.checkNonNegative(count);
        // Written as a subtraction, so that length 10, offset 8 and count 3 give -1 and throw. The
        // message reports offset plus count against the last valid index.
        if (offset < 0 || data.length() - offset - count < 0) {
            throw new IndexOutOfBoundsException("new index: " + (offset + count) + "; max index: " + (data.length() - 1));
        }
    }

    public static byte[] copyBytes(final ByteSequence data, final int offset, final int length) {
        Preconditions.checkNonNegative(length);
        // A zero-length copy returns an empty array before the range check, so any offset is
        // accepted in that case.
        if (length == 0) {
            return new byte[0];
        }
        checkRange(data, offset, length);
        return data.copyRange(offset, length);
    }

    // Reads two bytes as an unsigned 16-bit value in the given byte order.
    public static int readUnsignedShort(final ByteSequence data, final int offset, final Endianness endianness) {
        Preconditions.checkNotNull(endianness);
        // Ensures both bytes exist: for a length of 10, offset 8 passes and offset 9 throws.
        checkRange(data, offset, 2);
        int value = 0;
        if (endianness == Endianness.BIG_ENDIAN) {
            for (int i = 0; i < 2; ++i) {
                // Big-endian takes the first byte as the high byte, so bytes 0x12, 0x34 give
                // 0x1234. Masking keeps each byte unsigned.
                value = (value << 8) | (data.get(offset + i) & 0xFF);
            }
        } else {
            for (int i = 0; i < 2; ++i) {
                // Little-endian reads the second byte first, so bytes 0x12, 0x34 give 0x3412.
                value = (value << 8) | (data.get(offset + (2 - 1) - i) & 0xFF);
            }
        }
        return value;
    }

    public static int readUnsignedByte(final ByteSequence data, final int offset) {
        checkRange(data, offset, 1);
        // Masking with 0xFF turns a signed byte such as -1 into 255.
        return data.get(offset) & 0xFF;
    }

}
