/*
 * An append-oriented byte sink: writes add bytes at the end, size reports how many there are, and
 * toBytes or toData export them.
 */
package app.buffer.core;

import codec.util.Endianness;
import codec.bytes.ByteSequence;
import codec.bytes.ByteString;

public interface WritableBuffer {

    void clear();

    byte[] toBytes();

    void writeShort(int value, Endianness endianness);

    ByteString toData();

    void append(ByteSequence data);

    int size();

    void writeByte(int value);

    void writeBytes(byte[] data);
    
}
