/*
 * Implements the read methods on top of the shared data and position. Each read decodes at the
 * current index through BufferUtils, which checks the range, and then advances the position by the
 * number of bytes consumed.
 */
package app.buffer.memory;

import app.buffer.core.Buffer;
import codec.util.Endianness;
import codec.bytes.ByteString;

public abstract class AbstractReadableBuffer extends AbstractBuffer implements Buffer {

    @Override
    public ByteString readSlice(final int size) {
        final byte[] bytes = readBytes(size);
        // A zero-length read yields the shared empty string rather than wrapping a new array.
        return bytes.length == 0 ? ByteString.EMPTY : ByteString.wrap(bytes);
    }

    @Override
    public int readShort(final Endianness endianness) {
        final int value = BufferUtils.readUnsignedShort(data, position, endianness);
        // The position advances only after the read returns, so an out-of-range read leaves it
        // unchanged.
        position += 2;
        return value;
    }

    @Override
    public byte[] readBytes(final int size) {
        final byte[] bytes = BufferUtils.copyBytes(data, position, size);
        position += size;
        return bytes;
    }

    @Override
    public int readByte() {
        final int value = BufferUtils.readUnsignedByte(data, position);
        position++;
        return value;
    }

}
