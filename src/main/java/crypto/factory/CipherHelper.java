/*
 * Static helpers for setting up JCE ciphers and for the block arithmetic used when deriving keys.
 * getCipher turns separate algorithm, mode and padding names into one transformation string
 * through TransformationName. The IV helpers wrap a byte array in AlgorithmParameters for a named
 * algorithm. encryptZeroBlock and xorInPlace supply the raw operations that CmacSubkeys builds on.
 */
package crypto.factory;

import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidParameterSpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import codec.util.Preconditions;

/**
 * Helper methods for cipher and parameter setup.
 */
public final class CipherHelper {
    public static Cipher getCipher(String base, String mode, String padding)
        throws NoSuchAlgorithmException, NoSuchPaddingException {
        // A blank mode and padding yield just the base name, such as "AES", while "AES", "CBC" and
        // "NoPadding" yield "AES/CBC/NoPadding".
        String transformation = TransformationName.buildTransformation(base, mode, padding);
        return Cipher.getInstance(transformation);
    }

    public static AlgorithmParameters createIvParameters(String algorithm, byte[] iv)
        throws NoSuchAlgorithmException, InvalidParameterSpecException {
        Preconditions.checkNotNull(algorithm);
        Preconditions.checkNotNull(iv);

        // The parameters object must be initialised with the IV spec before it can be passed to
        // Cipher.init. An algorithm with no registered parameters throws NoSuchAlgorithmException
        // here.
        AlgorithmParameters result = AlgorithmParameters.getInstance(algorithm);
        result.init(new IvParameterSpec(iv));
        return result;
    }

    public static AlgorithmParameters defaultAesIv()
        throws NoSuchAlgorithmException, InvalidParameterSpecException {
        // Sixteen bytes matches the AES block size, so the IV is one all-zero block.
        return zeroIvParameters("AES", 16);
    }

    public static AlgorithmParameters zeroIvParameters(String algorithm, int ivBytes)
        throws NoSuchAlgorithmException, InvalidParameterSpecException {
        Preconditions.checkNonNegative(ivBytes);
        Preconditions.checkNotNull(algorithm);

        // The length may be zero, which gives an empty IV. A newly created Java array already
        // holds only zeros.
        byte[] iv = new byte[ivBytes];
        Arrays.fill(iv, (byte) 0);
        return createIvParameters(algorithm, iv);
    }

    public static void xorInPlace(byte[] block, byte[] mask) {
        Preconditions.checkNotNull(block);
        Preconditions.checkNotNull(mask);
        // The lengths must match exactly, because the mask is neither repeated nor truncated. The
        // block is changed in place and the mask is left untouched.
        if (block.length != mask.length) {
            throw new IllegalArgumentException("block size mismatch");
        }
        for (int i = 0; i < block.length; i++) {
            block[i] ^= mask[i];
        }
    }

    public static byte[] encryptZeroBlock(Cipher cipher, SecretKey key)
        throws InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        Preconditions.checkNotNull(cipher);
        Preconditions.checkNotNull(key);

        // The block length comes from the cipher, for example 16 for AES, so the same code serves
        // any block cipher.
        byte[] zeroBlock = new byte[cipher.getBlockSize()];
        Arrays.fill(zeroBlock, (byte) 0);
        // Initialising with only a key resets the cipher on each call, so a Cipher that was used
        // earlier in another mode can be passed in again.
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // The output is a single block only when the cipher adds no padding. With padding, doFinal
        // returns an extra block, for example 32 bytes for AES, which rbConstant in CmacSubkeys
        // then rejects by length.
        return cipher.doFinal(zeroBlock);
    }
}
