/*
 * Length 3 yields three bytes of value 3 and length 0 an empty array, wrapped as a ByteString;
 * negative lengths fail checkNonNegative.
 */
package d.c.c.b.b.f.o.padding.impl;

import codec.bytes.ByteString;
import d.c.c.b.b.f.o.padding.PaddingGenerator;

import static codec.util.Preconditions.checkNonNegative;

/**
 * Fills every padding byte with the padding length.
 */
public class LengthFillPaddingGenerator implements PaddingGenerator {

    @Override
    public ByteString generate(int length) {
        checkNonNegative(length);
        byte[] bytes = new byte[length];
        for(int i = 0; i < length; i++) {
            bytes[i] = (byte) length;
        }
        return ByteString.wrap(bytes);
    }
}
