/*
 * A readable buffer over a supplied byte sequence, or over a byte array wrapped as one, that
 * starts at position zero. wrap swaps in new data and rewinds.
 */
package app.buffer.memory;

import codec.util.Preconditions;
import codec.bytes.ByteSequence;
import codec.bytes.ByteString;

public class SourceBuffer extends AbstractReadableBuffer {

    public SourceBuffer(final ByteSequence data) {
        Preconditions.checkNotNull(data);
        this.data = data;
    }

    public SourceBuffer(final byte[] bytes) {
        // Rejects a null array before wrapping it, since the sequence constructor can only check
        // the wrapper.
        this(ByteString.wrap(Preconditions.requireNotNull(bytes)));
    }

    @Override
    public void wrap(final ByteSequence data) {
        Preconditions.checkNotNull(data);
        this.data = data;
        // Rewinding is needed because the old position may lie past the end of the new data.
        rewind();
    }

}
