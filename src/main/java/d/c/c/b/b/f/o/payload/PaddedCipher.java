/*
 * Authenticates frame data with a MAC. When the data length is not a multiple of the block size,
 * the MAC input is padded up to the next multiple with generated bytes. sign returns the bare MAC
 * when no padding is needed, and otherwise returns the padding bytes followed by the MAC of data
 * plus padding. verify splits a received tag by its length. A tag exactly the MAC size is
 * recomputed through sign, while a longer tag has its leading bytes taken as padding and the MAC
 * recomputed over data and that padding. frameSize gives the payload space left once the tag is
 * subtracted, rounded down to a whole block.
 */
package d.c.c.b.b.f.o.payload;

import crypto.primitive.MacPrimitive;
import app.buffer.core.Buffer;
import app.buffer.core.WritableBuffer;
import app.buffer.memory.GrowableBuffer;
import app.buffer.memory.SourceBuffer;
import app.buffer.error.BufferException;
import app.buffer.error.WriteException;
import codec.util.Equality;
import codec.util.Preconditions;
import codec.bytes.ByteString;
import protocol.spi.PayloadCodec;
import d.c.c.b.b.f.o.padding.PaddingGenerator;

public class PaddedCipher implements PayloadCodec {

    /**
     * This sets the granularity for both the padding computation and frameSize rounding.
     */
    private final int blockSize;
    private final MacPrimitive cipher;
    private final PaddingGenerator nonceSource;

    /**
     * Constructor
     *
     * @param blockSize   cipher block size
     * @param cipher      MAC calculator
     * @param nonceSource generator for padding bytes
     */
    public PaddedCipher(final int blockSize,
                        final MacPrimitive cipher,
                        final PaddingGenerator nonceSource) {
        Preconditions.checkNotNull(cipher);
        Preconditions.checkNotNull(nonceSource);
        Preconditions.checkNonNegative(blockSize);
        this.blockSize = blockSize;
        this.cipher = cipher;
        this.nonceSource = nonceSource;
    }

    private void checkTag(final ByteString expected,
                          final ByteString actual) throws WriteException {
        if (!Equality.deepEquals(expected, actual)) {
            throw new WriteException("expected: " + expected + ", got: " + actual);
        }
    }

    @Override
    public int frameSize(final int length) {
        // Example: length 92 with a 16-byte tag and block size 16 gives 76, rounded down to 64.
        // The result is negative when length is below the tag size.
        Preconditions.checkPositive(length);
        final int payloadLength = length - cipher.getTagSize();
        return payloadLength - payloadLength % blockSize;
    }

    @Override
    public ByteString sign(final ByteString data) throws BufferException {
        Preconditions.checkNotNull(data);
        final int padding = this.paddingLength(data.length());
        if (padding == 0) {
            return ByteString.wrap(cipher.mac(data));
        } else {
            // Fresh padding per call, so the same data can produce different output. verify reads
            // the padding back from the tag instead of generating it.
            final ByteString nonce = nonceSource.generate(padding);
            // The MAC covers the data followed by the padding, which is the same order verify
            // uses.
            final byte[] tag = cipher.macAll(new ByteString[]{data, nonce});
            final WritableBuffer out = new GrowableBuffer();
            // The padding goes before the MAC, so verify can read it as the first tag.length()
            // minus tagSize bytes.
            out.append(nonce);
            out.writeBytes(tag);
            return out.toData();
        }
    }

    @Override
    public void verify(final ByteString data,
                       final ByteString tag) throws BufferException {
        Preconditions.checkNotNull(data);
        Preconditions.checkNotNull(tag);
        final int tagSize = cipher.getTagSize();
        if (tag.length() < tagSize) {
            throw new WriteException("invalid size - exp: " + tagSize + "; got: " + tag.length());
        } else if (tag.length() == tagSize) {
            // no padding data
            try {
                final ByteString expected = this.sign(data);
                checkTag(expected, tag);
            } catch (final BufferException e) {
                throw new BufferException("signature calculation failed", e);
            }
        } else {
            // padding bytes precede the actual tag
            final int paddingLength = tag.length() - tagSize;
            // The padding size must equal what sign would choose for this data length; otherwise
            // the tag is rejected before any MAC is computed.
            if (paddingLength != this.paddingLength(data.length())) {
                throw new WriteException("invalid padding size: " + paddingLength);
            }
            final Buffer buffer = new SourceBuffer(tag);
            final ByteString nonce = buffer.readSlice(paddingLength);
            final ByteString actualTag = buffer.readSlice(tagSize);
            try {
                final ByteString encodedTag = ByteString.wrap(cipher.macAll(new ByteString[]{data, nonce}));
                this.checkTag(encodedTag, actualTag);
            } catch (final BufferException e) {
                throw new BufferException("signature calculation failed", e);
            }
        }
    }

    /**
     * Example with block size 16: a length of 20 gives 16 - 4 = 12 padding bytes, and a length of
     * 32 gives 16, which is mapped to 0.
     */
    protected int paddingLength(final int length) {
        final int unpadded = this.blockSize - length % this.blockSize;
        return unpadded == this.blockSize ? 0 : unpadded;
    }

}
