package d.c.c.b.b.f.o.padding;

import codec.bytes.ByteString;

/**
 * Supplies bytes of a given length for nonces and block padding.
 */
public interface PaddingGenerator {
    /**
     * @param length of padding data
     */
    ByteString generate(int length);
}
