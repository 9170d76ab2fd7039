package d.c.c.b.b.f.o.padding;

import codec.bytes.ByteString;

/**
 * Supplies the padding for data and the block size it aligns to.
 */
public interface Padder {

    /**
     *
     * @param data - payload in bytes
     * @return individual padding
     */
    ByteString getPadding(ByteString data);

    /**
     * @return padder block size
     */
    int blockSize();
}
