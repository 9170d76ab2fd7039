package app.buffer;

import app.buffer.error.BufferException;
import codec.bytes.ByteSequence;

/**
 * Here encode takes a T and returns a byte[]; read turns a ByteSequence back into a T.
 */
public interface StreamCodec<T> extends Encoder<byte[], T> {

    T read(ByteSequence data) throws BufferException;

}
