/*
 * Converts between raw byte forms and JCA key objects for elliptic-curve work, and also wraps
 * bytes as AES keys. Curve parameters come from the Bouncy Castle named-curve table and are turned
 * into a JCA ECParameterSpec, which feeds both key-pair generation and public-key decoding. Public
 * keys travel as a fixed-width X followed by Y, with no prefix byte. Decoding splits the array in
 * half, and encoding pads or trims each coordinate to the field width. The secp224r1 methods are
 * thin wrappers that fix the curve name.
 */
package crypto.factory;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import codec.util.Preconditions;

/**
 * Utilities for building EC keys and SecretKey instances.
 */
public final class EcKeys {
    /**
     * The whole array becomes the key, so 16, 24 or 32 bytes give an AES-128, AES-192 or AES-256
     * key. Shorter arrays are rejected first.
     */
    public static SecretKey aesKey(byte[] key) {
        Preconditions.checkMinLength(key, 16);
        return new SecretKeySpec(key, 0, key.length, "AES");
    }

    private static KeyFactory getKeyFactory() throws NoSuchAlgorithmException {
        return KeyFactory.getInstance("EC");
    }

    private static KeyPairGenerator getKeyPairGenerator() throws NoSuchAlgorithmException {
        return KeyPairGenerator.getInstance("EC");
    }

    /**
     * Each generator gets a fresh SecureRandom and the curve's parameters, so successive calls
     * yield independent key pairs.
     */
    private static KeyPairGenerator createKeyPairGenerator(String curveName)
        throws InvalidAlgorithmParameterException, NoSuchAlgorithmException {
        ECParameterSpec params = getCurveParams(curveName);
        KeyPairGenerator keyGen = getKeyPairGenerator();
        keyGen.initialize(params, new SecureRandom());
        return keyGen;
    }

    private static ECParameterSpec getCurveParams(String curveName) {
        Preconditions.checkNotEmptyString(curveName);
        org.bouncycastle.jce.spec.ECNamedCurveParameterSpec curve = org.bouncycastle.jce.ECNamedCurveTable.getParameterSpec(curveName);
        // The Bouncy Castle spec is converted through ECNamedCurveSpec because the JCA KeyFactory
        // and KeyPairGenerator used here take a java.security.spec.ECParameterSpec.
        return new org.bouncycastle.jce.spec.ECNamedCurveSpec(curve.getName(), curve.getCurve(), curve.getG(), curve.getN());
    }

    private static PublicKey decodePublicKey(String curveName, byte[] publicKey)
        throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Uses the same curve lookup as key generation, so keys decoded here match keys generated
        // for the same curve name.
        ECParameterSpec params = getCurveParams(curveName);
        KeyFactory keyFactory = getKeyFactory();
        return buildPublicKey(keyFactory, params, publicKey);
    }

    private static PublicKey buildPublicKey(KeyFactory kf, ECParameterSpec spec, byte[] xy)
        throws InvalidKeySpecException {
        Preconditions.checkNotNull(kf);
        Preconditions.checkNotNull(spec);
        Preconditions.checkNotEmpty(xy);

        // An odd length cannot be split into two equal coordinates, so it is refused.
        if ((xy.length % 2) != 0) {
            throw new IllegalArgumentException("invalid array size");
        }

        // For the 56-byte secp224r1 form this is 28 bytes for each coordinate.
        int length = xy.length / 2;

        // a leading zero byte keeps the coordinates positive
        byte[] xArray = new byte[length + 1];
        xArray[0] = 0;
        System.arraycopy(xy, 0, xArray, 1, length);

        byte[] yArray = new byte[length + 1];
        yArray[0] = 0;
        System.arraycopy(xy, length, yArray, 1, length);

        // Because of the extra zero byte, both BigIntegers read as non-negative whatever the top
        // bit of the coordinate.
        BigInteger intX = new BigInteger(xArray);
        BigInteger intY = new BigInteger(yArray);

        // The point together with the curve forms the spec that the KeyFactory turns into a
        // PublicKey.
        ECPoint point = new ECPoint(intX, intY);
        KeySpec keySpec = new ECPublicKeySpec(point, spec);
        return kf.generatePublic(keySpec);
    }

    public static byte[] encodePublicKey(PublicKey pk) throws GeneralSecurityException {
        Preconditions.checkNotNull(pk);

        if (!(pk instanceof ECPublicKey)) {
            throw new IllegalArgumentException("invalid PK type: " + pk.getClass());
        }

        ECPublicKey ecPublicKey = (ECPublicKey) pk;
        ECPoint w = ecPublicKey.getW();
        // The field size in bits, rounded up to whole bytes. A 224-bit field gives 28, so the
        // output is 56 bytes.
        int orderBytes = (ecPublicKey.getParams().getCurve().getField().getFieldSize() + 7) >> 3;

        BigInteger x = w.getAffineX();
        BigInteger y = w.getAffineY();
        if (x == null || y == null) {
            throw new IllegalArgumentException("unexpected ec point");
        }

        // toByteArray gives the minimal two's-complement form, so a coordinate can be shorter than
        // the width, or one byte longer when a 0x00 sign byte is prepended.
        byte[] xBytes = x.toByteArray();
        byte[] yBytes = y.toByteArray();
        byte[] result = new byte[orderBytes * 2];

        // A short coordinate is right-aligned, leaving zeros in front. For example, a 27-byte X is
        // copied to offset 1.
        if (xBytes.length <= orderBytes) {
            System.arraycopy(xBytes, 0, result, orderBytes - xBytes.length, xBytes.length);
        } else {
            // A longer array keeps only its last orderBytes bytes, which drops the leading sign
            // byte.
            System.arraycopy(xBytes, xBytes.length - orderBytes, result, 0, orderBytes);
        }

        if (yBytes.length <= orderBytes) {
            // Y gets the same alignment within the second half, which starts at offset orderBytes.
            System.arraycopy(yBytes, 0, result, orderBytes * 2 - yBytes.length, yBytes.length);
        } else {
            System.arraycopy(yBytes, yBytes.length - orderBytes, result, orderBytes, orderBytes);
        }

        return result;
    }

    public static PublicKey publicKeyFromSecp224r1(byte[] key)
        throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Only a minimum length is checked, and the array is split at its midpoint, so exactly 56
        // bytes gives two 28-byte coordinates.
        Preconditions.checkMinLength(key, 56);
        return decodePublicKey("secp224r1", key);
    }

    public static KeyPair generateKeyPairForCurve(String curveName)
        throws InvalidAlgorithmParameterException, NoSuchAlgorithmException {
        // Looks the curve name up through getCurveParams and returns a new pair on that curve each
        // time.
        KeyPairGenerator keyGen = createKeyPairGenerator(curveName);
        return keyGen.generateKeyPair();
    }

    public static KeyPair generateSecp224r1KeyPair()
        throws InvalidAlgorithmParameterException, NoSuchAlgorithmException {
        return generateKeyPairForCurve("secp224r1");
    }
}
