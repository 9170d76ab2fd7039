/*
 * Holds the state shared by a read cursor: a byte sequence and an index into it. Subclasses read
 * at the position and advance it. This class moves the position through rewind, skip and retreat,
 * which keep it between zero and the data length. Equality and hashing are defined on both fields
 * together.
 */
package app.buffer.memory;

import app.buffer.core.Buffer;
import codec.util.Equality;
import codec.util.Hash;
import codec.util.Preconditions;
import codec.bytes.ByteSequence;
import codec.bytes.ByteString;

public abstract class AbstractBuffer implements Buffer {

    /**
     * The bytes being read. Subclasses replace this, and capacity reports its length.
     */
    protected ByteSequence data;

    /**
     * Index of the next byte to read, from zero up to the data length.
     */
    protected int position;

    {
        // Starts over an empty sequence, so capacity and remaining are zero until data is
        // supplied.
        data = ByteString.EMPTY;
        position = 0;
    }

    @Override
    public void rewind() {
        position = 0;
    }

    @Override
    public int capacity() {
        return data.length();
    }

    @Override
    public void skip(final int size) {
        // Negative sizes are rejected first. The range check then fails when, for example,
        // position 8 plus size 3 passes a length of 10.
        Preconditions.checkNonNegative(size);
        BufferUtils.checkRange(data, position, size);
        position += size;
    }

    @Override
    public int position() {
        return position;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact same runtime class, so instances of different subclasses never
        // compare equal even with identical data and position.
        if (!getClass().equals(obj.getClass())) {
            return false;
        }
        final AbstractBuffer other = (AbstractBuffer) obj;
        if (position != other.position) {
            return false;
        }
        return Equality.deepEquals(data, other.data);
    }

    @Override
    public int remaining() {
        // Counts the bytes left from the cursor: a length of 10 at position 4 gives 6.
        return data.length() - position;
    }

    @Override
    public int hashCode() {
        // Mixes the same two fields that equals compares, data and position.
        return Hash.appendInt(Hash.appendObject(1, data), position);
    }

    @Override
    public void retreat(final int size) {
        Preconditions.checkNonNegative(size);
        final int pos = this.position;
        // Moving back past the start fails. At position 3, retreating 5 throws, while retreating 3
        // lands on zero.
        if (pos - size < 0) {
            throw new IndexOutOfBoundsException();
        }
        this.position = pos - size;
    }

    @Override
    public String toString() {
        return "[class=" + getClass().getSimpleName() + "," + "i=" + position + "," + "d=" + data + "]";
    }

}
