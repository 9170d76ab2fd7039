/*
 * Computes how many bytes bring data up to the next multiple of the block size and asks the
 * PaddingGenerator for exactly that many bytes.
 */
package d.c.c.b.b.f.o.padding.impl;

import codec.bytes.ByteString;
import d.c.c.b.b.f.o.padding.Padder;
import d.c.c.b.b.f.o.padding.PaddingGenerator;

import static codec.util.Preconditions.checkNotNull;
import static codec.util.Preconditions.checkPositive;

/**
 * Pads data up to a multiple of the block size.
 */
public class BlockPadder implements Padder {

    private final int blockSize;
    private final PaddingGenerator generator;

    public BlockPadder(int blockSize, PaddingGenerator generator) {
        checkPositive(blockSize);
        checkNotNull(generator);
        this.blockSize = blockSize;
        this.generator = generator;
    }

    @Override
    public int blockSize() {
        return blockSize;
    }

    @Override
    public ByteString getPadding(ByteString data) {
        checkNotNull(data);
        final int length = data.length();
        // Empty data gets no padding rather than a full block.
        if(length == 0) {
            return ByteString.EMPTY;
        }

        // With block 16 and 20 bytes, 20 % 16 = 4 gives 12; at 32 bytes the result is 16, which
        // the next check turns into no padding.
        int padding = blockSize - length % blockSize;
        if(padding == blockSize) {
            return ByteString.EMPTY;
        }

        return generator.generate(padding);
    }
}
