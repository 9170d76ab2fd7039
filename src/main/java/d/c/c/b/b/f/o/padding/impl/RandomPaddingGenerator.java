/*
 * Returns length bytes drawn from one SecureRandom instance kept for the object's life; length 0
 * yields an empty ByteString without touching the generator.
 */
package d.c.c.b.b.f.o.padding.impl;

import codec.bytes.ByteString;
import d.c.c.b.b.f.o.padding.PaddingGenerator;

import java.security.SecureRandom;
import java.util.Random;

import static codec.util.Preconditions.checkNonNegative;

/**
 * Fills the padding with secure random bytes.
 */
public class RandomPaddingGenerator implements PaddingGenerator {

    private final Random random = new SecureRandom();

    @Override
    public ByteString generate(int length) {
        checkNonNegative(length);
        byte[] bytes = new byte[length];
        if(length != 0) {
            random.nextBytes(bytes);
        }
        return ByteString.wrap(bytes);
    }
}
