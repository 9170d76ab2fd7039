/*
 * Derives fresh session keys from shared handshake blocks and wraps messages with a keyed cipher.
 * fill joins blocks 0 and 2 of the shared data into one key of keySize bytes. It encrypts the
 * encoded base payload and signature keys of its own keyset under that key, and puts the results
 * into the caller's key manager under the same purposes. encrypt and decrypt hand the message to
 * the KeyedCipher and wrap the returned bytes. Each shared block must be exactly half the key
 * size, so the constructor accepts only even sizes.
 */
package handshake.session;

import app.buffer.core.WritableBuffer;
import app.buffer.error.BufferException;
import app.buffer.memory.GrowableBuffer;
import app.handshake.frame.UnsignedShort;
import d.c.c.b.b.f.o.padding.PaddingGenerator;
import codec.bytes.ByteString;
import codec.util.Preconditions;
import crypto.error.CryptoException;
import crypto.keys.KeyManager;
import crypto.keys.KeyPurpose;
import crypto.primitive.KeyedCipher;
import crypto.session.KeyProtection;

import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesSessionCipher implements KeyProtection {

    protected final UnsignedShort suite;

    /* lcoal keyfactory */
    protected final PaddingGenerator randomGenerator;
    protected final KeyedCipher keyedCipher;

    protected final KeyManager keyset;

    /**
     * Total length in bytes of the key that fill assembles from two shared blocks.
     */
    protected final int keySize;
    /**
     * Required length of each shared block, and the value getSize reports.
     */
    protected final int halfKeySize;


    public AesSessionCipher(UnsignedShort suite,
                            int keySize,
                            PaddingGenerator randomGenerator,
                            KeyedCipher keyedCipher,
                            KeyManager keysetHandle) {
        Preconditions.checkNotNull(suite);
        Preconditions.checkPositive(keySize);
        Preconditions.checkNotNull(randomGenerator);
        Preconditions.checkNotNull(keyedCipher);
        Preconditions.checkNotNull(keysetHandle);

        this.suite = suite;
        this.keyedCipher = keyedCipher;
        this.keyset = keysetHandle;
        this.randomGenerator = randomGenerator;
        this.keySize = keySize;
        // Integer division drops any remainder, so the check below catches odd sizes: keySize 33
        // gives 16, and 16 * 2 = 32 does not equal 33, so it is rejected; keySize 32 gives 16 and
        // passes.
        this.halfKeySize = this.keySize / 2;

        if (this.keySize != (this.halfKeySize * 2)) {
            throw new IllegalArgumentException("invalid (odd) key size: " + keySize);
        }
    }


    /**
     * Fails unless the array reaches index and the element there is non-null and exactly
     * halfKeySize long; for index 2 the array needs at least 3 entries.
     */
    private void checkShData(ByteString[] shData, int index) throws CryptoException {
        if (shData.length < (index + 1)) {
            throw new CryptoException("incomplete shData - exp: " + (index + 1) +
                                      "; got: " + shData.length);
        }
        if((shData[index] == null) || (shData[index].length() != this.halfKeySize)) {
            throw new CryptoException("invalid shData block: " + index + " - " + shData[index]);
        }
    }


    @Override public UnsignedShort getSuite() { return this.suite; }
    @Override public PaddingGenerator getRandomGenerator() { return this.randomGenerator; }
    /**
     * Reports half the key size, not keySize; SessionResponder passes this value to its
     * superclass.
     */
    @Override public int getSize() { return this.halfKeySize; }

    @Override
    public void fill(ByteString[] shData, KeyManager keyStorage) throws CryptoException {
        Preconditions.checkNotNull(shData);
        Preconditions.checkNotNull(keyStorage);

        // Only blocks 0 and 2 are read, so block 1 is never length-checked here; checking index 2
        // only requires the array to be long enough to hold block 1.
        checkShData(shData, 0);
        checkShData(shData, 2);

        KeyPurpose keyPl = KeyPurpose.SYMMETRIC_PAYLOAD;
        KeyPurpose keySig = KeyPurpose.SYMMETRIC_SIGNATURE;

        Key basePlKey = this.keyset.getSecretKey(keyPl);
        byte[] basePlData = basePlKey.getEncoded();
        Key baseSigKey = this.keyset.getSecretKey(keySig);
        byte[] baseSigData = baseSigKey.getEncoded();

        Cipher cipher = this.keyedCipher.getCipher();
        AlgorithmParameters algParams = this.keyedCipher.getParameters();

        // Once both blocks pass checkShData, the joined bytes are exactly keySize long.
        WritableBuffer builder = new GrowableBuffer(keySize);
        builder.append(shData[0]);
        builder.append(shData[2]);
        byte[] shkData = builder.toBytes();
        // The new key takes the algorithm name of the base payload key.
        Key shk = new SecretKeySpec(shkData, basePlKey.getAlgorithm());

        try {
            cipher.init(Cipher.ENCRYPT_MODE, shk, algParams);

            byte[] plData = cipher.doFinal(basePlData);
            Key plKey = new SecretKeySpec(plData, basePlKey.getAlgorithm());
            // The derived key is stored under the same purpose as the base key, so a lookup in
            // keyStorage returns the derived key.
            keyStorage.putKey(keyPl, plKey);
        } catch (GeneralSecurityException e) {
            throw new CryptoException("failed to init splk", e);
        }

        try {
            // The signature key is encrypted under the same key and parameters as the payload key.
            // If this step fails, the payload key is already in keyStorage.
            cipher.init(Cipher.ENCRYPT_MODE, shk, algParams);

            byte[] sigData = cipher.doFinal(baseSigData);
            Key sigKey = new SecretKeySpec(sigData, basePlKey.getAlgorithm());

            keyStorage.putKey(keySig, sigKey);
        } catch (GeneralSecurityException e) {
            throw new CryptoException("failed to init ssk", e);
        }
    }


    @Override
    public ByteString encrypt(ByteString message) throws BufferException {
        // Any BufferException from the keyed cipher propagates unchanged, and so does one from
        // read in decrypt.
        byte[] payload = keyedCipher.encrypt(message);
        return ByteString.wrap(payload);
    }

    @Override
    public ByteString decrypt(ByteString message) throws BufferException {
        byte[] payload = keyedCipher.read(message);
        return ByteString.wrap(payload);
    }
}
