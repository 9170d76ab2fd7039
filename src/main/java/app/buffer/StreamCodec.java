package app.buffer;

import app.buffer.error.BufferException;
import codec.bytes.ByteSequence;

/**
 * Here encode takes a byte[] and returns T; read does the same from a ByteSequence.
 */
public interface StreamCodec<T> extends Encoder<T, byte[]> {

    T read(ByteSequence data) throws BufferException;

}
