/*
 * Derives the two CMAC subkeys from a block-cipher key. Encrypting the zero block gives L. K1 is L
 * shifted left by one bit, and K2 is K1 shifted again, and each is XORed with the block-size
 * constant whenever the bit shifted out was set. Only 8- and 16-byte blocks are supported.
 */
package crypto.factory;

import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;

import codec.util.Preconditions;

/**
 * Helpers for CMAC subkey derivation.
 */
public final class CmacSubkeys {
    /**
     * The reduction constant for 16-byte blocks. It is never handed out directly; rbConstant
     * returns a copy.
     */
    private static final byte[] RB128 = new byte[] {
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, (byte) 0x87
    };

    private static final byte[] RB64 = new byte[] {
        0, 0, 0, 0, 0, 0, 0, 0x1b
    };

    /**
     * Returns {K1, K2}. The cipher's block size decides which constant is used.
     */
    public static byte[][] generateSubkeys(Cipher cipher, SecretKey key)
        throws InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        byte[] L = CipherHelper.encryptZeroBlock(cipher, key);
        return deriveSubkeys(L);
    }

    public static byte[][] deriveSubkeys(byte[] l) {
        Preconditions.checkNotNull(l);

        // This runs first, so a block of any other length throws before any work is done.
        byte[] rb = rbConstant(l.length);

        byte[] k1 = new byte[l.length];
        byte[] k2 = new byte[l.length];
        System.arraycopy(l, 0, k1, 0, l.length);
        doubleBlock(k1);

        // The bit tested is the top bit of the original L, which doubling the copy does not
        // change. For example, an L starting with 0x80 loses that bit when shifted, so the
        // constant is XORed into K1.
        if ((l[0] & 0x80) != 0) {
            CipherHelper.xorInPlace(k1, rb);
        }

        System.arraycopy(k1, 0, k2, 0, l.length);
        doubleBlock(k2);

        // K1 is tested before K2 is doubled. K2 is a separate copy, so K1 itself stays unchanged.
        if ((k1[0] & 0x80) != 0) {
            CipherHelper.xorInPlace(k2, rb);
        }

        return new byte[][] { k1, k2 };
    }

    public static byte[] rbConstant(int blockSizeBytes) {
        switch (blockSizeBytes) {
            case 16:
                // A clone is returned so that callers which XOR into the result cannot alter the
                // shared constant.
                return RB128.clone();
            case 8:
                return RB64.clone();
            default:
                throw new IllegalArgumentException("unsupported block size: " + blockSizeBytes);
        }
    }

    public static void doubleBlock(byte[] block) {
        Preconditions.checkNotNull(block);
        int carry = 0;
        // Runs from the last byte to the first, so each byte's top bit carries into the byte
        // before it. For example, {0x01, 0x80} becomes {0x03, 0x00}, and the top bit of byte 0 is
        // dropped.
        for (int i = block.length - 1; i >= 0; i--) {
            int nextCarry = (block[i] & 0x80) != 0 ? 1 : 0;
            block[i] = (byte) ((block[i] << 1) | carry);
            carry = nextCarry;
        }
    }
}
