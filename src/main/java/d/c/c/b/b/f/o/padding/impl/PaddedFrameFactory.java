/*
 * Builds an AuthBlock from a payload: the payload becomes the key, a nonce of blockSize - 4 bytes
 * comes from the PaddingGenerator, and the Padder supplies the padding, stored as the tag. The
 * block size is read from the Padder on each call.
 */
package d.c.c.b.b.f.o.padding.impl;

import codec.bytes.ByteString;
import protocol.frames.AuthBlock;
import d.c.c.b.b.f.o.padding.FrameFactory;
import d.c.c.b.b.f.o.padding.Padder;
import d.c.c.b.b.f.o.padding.PaddingGenerator;

import static codec.util.Preconditions.checkNotNull;

public class PaddedFrameFactory implements FrameFactory {

    private final Padder padder;
    private final PaddingGenerator generator;

    public PaddedFrameFactory(PaddingGenerator generator, Padder padder) {
        checkNotNull(padder);
        checkNotNull(generator);

        int blockSize = padder.blockSize();
        // The range matches what ChecksummedBlockCodec accepts, and a minimum of 4 keeps nonceSize
        // from going negative.
        if(blockSize < 4 || blockSize > 64) {
            throw new IllegalArgumentException("unsupported block size: " + blockSize);
        }

        this.padder = padder;
        this.generator = generator;
    }

    @Override
    public AuthBlock createFrame(ByteString data) {
        checkNotNull(data);
        int nonceSize = nonceSize();
        ByteString nonce = nonceSize > 0 ? generator.generate(nonceSize) : ByteString.EMPTY;
        ByteString padding = padder.getPadding(data);

        return new AuthBlock(data, nonce, padding);
    }

    /**
     * Clamp block size with header (size) block.
     */
    protected int nonceSize() {
        // Block 16 gives a 12-byte nonce; block 4 gives 0, so createFrame uses an empty nonce.
        return blockSize() - 4;
    }

    public int blockSize() {
        return padder.blockSize();
    }
}
