/*
 * Wraps the input in a new SourceBuffer positioned at the start. The byte-sequence path checks for
 * null here, while the array path leaves that check to SourceBuffer.
 */
package app.buffer.memory;

import app.buffer.core.Buffer;
import app.buffer.core.BufferFactory;
import codec.util.Preconditions;
import codec.bytes.ByteSequence;

public class DefaultBufferFactory implements BufferFactory {

    @Override
    public Buffer wrapBytes(byte[] bytes) {
        return new SourceBuffer(bytes);
    }

    @Override
    public Buffer wrapSource(ByteSequence data) {
        Preconditions.checkNotNull(data);
        return new SourceBuffer(data);
    }

}
