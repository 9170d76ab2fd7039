/*
 * A read cursor over a byte sequence. Reads advance a position, which rewind, skip and retreat
 * also move, and wrap swaps in new underlying data.
 */
package app.buffer.core;

import codec.util.Endianness;
import codec.bytes.ByteSequence;
import codec.bytes.ByteString;

public interface Buffer {

    void rewind();

    int capacity();

    void skip(int length);

    ByteString readSlice(int length);

    int position();

    int remaining();

    int readShort(Endianness endianness);

    void wrap(ByteSequence data);

    byte[] readBytes(int length);

    int readByte();

    void retreat(int length);
    
}
