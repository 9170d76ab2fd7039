/*
 * Pins down small rules of the shared codec and buffer helpers. These cover hex and Base64
 * decoding, the minimum-length check, and GrowableBuffer equality. They also cover reflective
 * equality on a model that refers to itself, and the order in which Buffer reads consume bytes.
 */
package app.buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import app.buffer.core.Buffer;
import app.buffer.memory.DefaultBufferFactory;
import app.buffer.memory.GrowableBuffer;
import app.codec.Base64Decoder;
import app.reflect.ReflectiveBase;
import app.util.hex.HexCodec;
import codec.bytes.ByteString;
import codec.util.Endianness;
import codec.util.Preconditions;

public class FoundationRulesTest {

    @Test
    public void hexAndBase64Decode() {
        // Lower-case digits decode too; 0x96 needs a cast because it is above Byte.MAX_VALUE.
        assertArrayEquals(new byte[] {(byte) 0x96, 0x4B, 0x02}, HexCodec.decodeHex("964b02"));
        // The fixed-length form skips a 0x prefix and a colon separator, accepts mixed case, and
        // must yield exactly two bytes.
        assertArrayEquals(new byte[] {0x1F, (byte) 0xA0}, HexCodec.decodeHexFixed("0x1F:a0", 2));
        // The line break inside the Base64 text is skipped.
        assertArrayEquals("firmware".getBytes(), new Base64Decoder().decode("Zmly\nbXdhcmU="));
        try {
            // Three digits can't form whole bytes, so decodeHex throws IllegalArgumentException.
            HexCodec.decodeHex("ABC");
            fail("odd hex length");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void minLengthIsALowerBound() {
        // 32 and 16 bytes both pass a minimum of 16 and only 15 throws, so the bound is inclusive.
        Preconditions.checkMinLength(new byte[32], 16);
        Preconditions.checkMinLength(new byte[16], 16);
        try {
            Preconditions.checkMinLength(new byte[15], 16);
            fail("shorter than the minimum");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void buffersWithTheSameWrittenBytesAreEqual() {
        // Equality and hash depend only on the bytes written. Capacity (4 versus 32) does not
        // count, and neither do bytes written and then cleared away, as rewritten shows.
        GrowableBuffer small = new GrowableBuffer(4);
        small.writeBytes(new byte[] {0x01, 0x02, 0x03});
        GrowableBuffer large = new GrowableBuffer(32);
        large.writeBytes(new byte[] {0x01, 0x02, 0x03});
        GrowableBuffer rewritten = new GrowableBuffer(4);
        rewritten.writeBytes(new byte[] {0x09, 0x09, 0x09, 0x09});
        rewritten.clear();
        rewritten.writeBytes(new byte[] {0x01, 0x02, 0x03});

        assertEquals(small, large);
        assertEquals(small.hashCode(), large.hashCode());
        assertEquals(small, rewritten);
        assertEquals(small.hashCode(), rewritten.hashCode());
    }

    /** A model whose field refers to the model itself. */
    static class Node extends ReflectiveBase {
        final String name;
        /**
         * next points at the object itself, so a field-by-field walk that follows it comes back to
         * the same Node.
         */
        final Object next = this;

        Node(String name) {
            this.name = name;
        }
    }

    @Test
    public void modelReferringToItselfHashesLikeAnEqualOne() {
        // Two distinct Nodes named "a" must compare equal and hash alike, which needs equals and
        // hashCode to finish despite the cycle.
        assertEquals(new Node("a"), new Node("a"));
        assertEquals(new Node("a").hashCode(), new Node("a").hashCode());
    }

    @Test
    public void bufferReadsAdvanceInOrder() {
        Buffer buffer = new DefaultBufferFactory().wrapBytes(new byte[] {0x01, 0x02, 0x03, 0x04, 0x05});
        // The big-endian bytes 0x01, 0x02 read as 0x0102 (258); the byte 0x03 comes next, then a
        // two-byte slice takes the rest.
        assertEquals(0x0102, buffer.readShort(Endianness.BIG_ENDIAN));
        assertEquals(0x03, buffer.readByte());
        assertEquals(ByteString.wrap(new byte[] {0x04, 0x05}), buffer.readSlice(2));
        assertEquals(0, buffer.remaining());
        // A zero-length slice at the end yields ByteString.EMPTY rather than failing.
        assertEquals(ByteString.EMPTY, buffer.readSlice(0));
    }
}
