package app.buffer;

import app.buffer.error.BufferException;
import codec.bytes.ByteSequence;

/**
 * Combines Decoder and StreamCodec; decode is read under the Decoder's name.
 */
public interface BinaryCodec<T> extends Decoder<ByteSequence, T>, StreamCodec<T> {

    @Override
    default T decode(ByteSequence entry) throws BufferException {
        return read(entry);
    }

}
