/*
 * Accumulates bytes in an array that is enlarged on demand, with count marking how many leading
 * bytes are valid. Appends write at count. putByte, putShort and putNumber write at any offset and
 * raise count when they reach past it, so writeByte and writeShort are simply puts at count.
 * Export, equality, hashing and text all use only the first count bytes.
 */
package app.buffer.memory;

import app.buffer.core.WritableBuffer;
import codec.util.Endianness;
import codec.util.Hash;
import codec.util.Preconditions;
import codec.bytes.ByteSequence;
import codec.bytes.ByteString;
import app.util.hex.HexCodec;
import java.nio.charset.Charset;
import java.util.Arrays;

public final class GrowableBuffer implements Cloneable, WritableBuffer {

    static {
        Charset.forName("UTF-8");
    }

    /**
     * Backing storage. Its length is the capacity, which may exceed count, and bytes past count
     * are not part of the contents.
     */
    private byte[] bytes;

    /**
     * Number of valid bytes from index 0, which is also the offset where the next append lands.
     */
    private int count;

    {
        count = 0;
    }
    
    public GrowableBuffer() {
        // Defaults to room for 16 bytes before any growth.
        this(16);
    }

    public GrowableBuffer(final int capacity) {
        Preconditions.checkNonNegative(capacity);
        bytes = new byte[capacity];
    }

    private void appendData(final byte[] data) {
        // Null or empty input does nothing, though the public writeBytes and append reject null
        // before reaching here.
        if (data == null || data.length == 0) {
            return;
        }
        final int start = count;
        // Count is raised before growing so that ensureCapacity sees the new end. For example,
        // count 14 plus 4 bytes needs 18.
        count += data.length;
        ensureCapacity(count);
        System.arraycopy(data, 0, bytes, start, data.length);
    }

    private void appendData(final ByteSequence data) {
        if (data == null || data.length() == 0) {
            return;
        }
        final int start = count;
        count += data.length();
        ensureCapacity(count);
        data.copyTo(bytes, start);
    }

    private void ensureCapacity(final int min) {
        final byte[] local = bytes;
        // Grows to exactly min and copies the old contents. A capacity of 16 with min 18 yields an
        // 18-byte array.
        if (min > local.length) {
            final byte[] newLocal = new byte[min];
            System.arraycopy(local, 0, newLocal, 0, local.length);
            bytes = newLocal;
        }
    }

    private void setByteAt(final byte value, final int index) {
        // Writing at index 5 needs 6 valid bytes. A write past count extends count, and any
        // skipped bytes in between keep whatever the array held.
        final int min = index + 1;
        if (min > count) {
            count = min;
            ensureCapacity(count);
        }
        bytes[index] = value;
    }

    private void setBytesAt(final byte[] data, final int index) {
        if (data == null || data.length == 0) {
            return;
        }
        // The same rule applies to a run: index 4 with 3 bytes needs count of at least 7. Writes
        // that fall inside the existing count overwrite bytes without changing it.
        final int minCapacity = index + data.length;
        if (minCapacity > count) {
            count = minCapacity;
            ensureCapacity(count);
        }
        System.arraycopy(data, 0, bytes, index, data.length);
    }

    @Override
    public void clear() {
        // Only resets count. The array and its capacity are kept for reuse.
        count = 0;
    }

    @Override
    public byte[] toBytes() {
        // Copies just the valid prefix, so later writes do not alter the returned array.
        final byte[] result = new byte[count];
        System.arraycopy(bytes, 0, result, 0, count);
        return result;
    }

    @Override
    public void writeShort(final int value, final Endianness endianness) {
        // Appends two bytes at the end, raising count by 2. The value must fit in 16 unsigned
        // bits.
        putShort(value, endianness, count);
    }

    @Override
    public ByteString toData() {
        // Wraps a freshly copied array, so the result does not change with further writes.
        return ByteString.wrap(toBytes());
    }

    @Override
    public void append(final ByteSequence data) {
        Preconditions.checkNotNull(data);
        appendData(data);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Checks for the exact class. Since this class is final, this excludes only other types.
        if (obj.getClass() != GrowableBuffer.class) {
            return false;
        }
        final GrowableBuffer rhs = (GrowableBuffer) obj;
        // Differing counts return early, before both prefixes are copied for the byte comparison.
        if (count != rhs.count) {
            return false;
        }
        return Arrays.equals(toBytes(), rhs.toBytes());
    }

    @Override
    public int size() {
        return count;
    }

    @Override
    public void writeByte(final int value) {
        // Appends by writing at count. Values outside 0 to 255 are rejected by putByte.
        putByte(value, count);
    }

    @Override
    public int hashCode() {
        // Hashes the written bytes, as equals compares them, so the two stay consistent.
        return Hash.appendInt(Hash.appendBytes(0, toBytes()), count);
    }

    @Override
    public void writeBytes(final byte[] data) {
        Preconditions.checkNotNull(data);
        appendData(data);
    }

    public void putShort(final int value, final Endianness endianness, final int offset) {
        // Rejects values outside the unsigned 16-bit range before encoding.
        Preconditions.checkUint16(value);
        putNumber(value, endianness, offset, 2);
    }

    public void putByte(final int value, final int offset) {
        Preconditions.checkUint8(value);
        // Accepts any non-negative offset, including one past count, which extends the contents.
        Preconditions.checkNonNegative(offset);
        setByteAt((byte) (value & 0xFF), offset);
    }

    @Override
    public GrowableBuffer clone() {
        // Starts from zero capacity, then takes a copy of the whole array, including bytes past
        // count, so the clone and the original share no storage.
        final GrowableBuffer cloned = new GrowableBuffer(0);
        cloned.count = count;
        cloned.bytes = bytes.clone();
        return cloned;
    }

    // Writes the low `size` bytes of `value` at `offset` in the given byte order.
    protected void putNumber(final long value, final Endianness endianness, final int offset, final int size) {
        Preconditions.checkNotNull(endianness);
        Preconditions.checkNonNegative(offset);
        Preconditions.checkNonNegative(size);
        final byte[] data = new byte[size];
        if (endianness == Endianness.BIG_ENDIAN) {
            var i = 0;
            while (i < size) {
                // The index is incremented before the shift is computed, so for size 2 the first
                // byte takes value >> 8 and the second value >> 0. For example, 0x1234 becomes
                // 0x12, 0x34.
                data[i++] = (byte) (value >> (size * 8 - i * 8));
            }
        } else {
            var i = 0;
            while (i < size) {
                // Little-endian puts the lowest byte first: 0x1234 with size 2 becomes 0x34, 0x12.
                data[i] = (byte) (value >> (i * 8));
                i++;
            }
        }
        // Bytes are staged in a temporary array and written in one step, which extends count if
        // the end passes it.
        setBytesAt(data, offset);
    }

    @Override
    public String toString() {
        // Shows the count and a hex dump of the valid bytes only.
        return "[class=" + GrowableBuffer.class.getSimpleName() + ", l=" + count + ", d=" + HexCodec.toHexRange(bytes, 0, count) + "]";
    }

}
