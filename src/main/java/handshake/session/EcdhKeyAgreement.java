/*
 * Performs an elliptic-curve key agreement and derives two AES session keys from it. The
 * constructor requires the keyset to hold the shared-secret private key, and it encodes the
 * matching public key once, which must be 56 bytes. initialize takes the peer's 56-byte public key
 * and two 8-byte randoms and computes the shared secret. It runs that secret through a CMAC keyed
 * with both randoms to get kdk. It then runs a CMAC keyed with kdk over two labelled inputs to get
 * the payload and signature key bytes, and stores these in the given key manager.
 */
package handshake.session;

import app.buffer.core.WritableBuffer;
import app.buffer.error.BufferException;
import app.buffer.memory.GrowableBuffer;
import app.handshake.frame.KeyUtil;
import app.handshake.frame.UnsignedShort;
import d.c.c.b.b.f.o.padding.PaddingGenerator;
import codec.bytes.ByteArrays;
import codec.bytes.ByteString;
import codec.util.Preconditions;
import crypto.error.CryptoException;
import crypto.error.KeyException;
import crypto.factory.EcKeys;
import crypto.keys.KeyManager;
import crypto.keys.KeyParams;
import crypto.keys.KeyPurpose;
import crypto.primitive.MacPrimitive;
import crypto.primitive.impl.CmacMac;
import crypto.session.KeyGenerator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.security.GeneralSecurityException;
import java.security.PublicKey;

import javax.crypto.SecretKey;

public class EcdhKeyAgreement implements KeyGenerator {

    private static final Logger logger = LoggerFactory.getLogger(EcdhKeyAgreement.class);

    private final UnsignedShort suite;

    private final PaddingGenerator randomGenerator;
    private final KeyParams keyParams;
    private final KeyManager keysetHandle;

    /**
     * Encoded once in the constructor; getPublicKey and getPublicKeySize both read this value.
     */
    private final ByteString localPublicKey;


    public EcdhKeyAgreement(UnsignedShort suite,
                            PaddingGenerator randomGenerator,
                            KeyManager keysetHandle,
                            KeyParams keyParams) throws KeyException {

        Preconditions.checkNotNull(suite);
        Preconditions.checkNotNull(randomGenerator);
        Preconditions.checkNotNull(keysetHandle);
        Preconditions.checkNotNull(keyParams);

        this.suite = suite;
        this.keysetHandle = keysetHandle;
        this.randomGenerator = randomGenerator;
        this.keyParams = keyParams;

        KeyPurpose ourKeyPurpose = KeyPurpose.ASYMMETRIC_SHS_PRIVATE;
        KeyPurpose ourPublicPurpose = KeyPurpose.ASYMMETRIC_SHS_PUBLIC;

        // Only the private key's presence is checked; the public key is fetched and validated by
        // encoding it below.
        if (!keysetHandle.hasPrivateKey(ourKeyPurpose)) {
            throw new KeyException("type: " + ourKeyPurpose);
        }

        PublicKey key = keysetHandle.getPublicKey(ourPublicPurpose);

        try {
            // An IllegalArgumentException from encoding is rethrown as KeyException, so callers
            // see one checked error type for a bad keyset.
            this.localPublicKey = KeyUtil.encodePublicKey(key);
        } catch (IllegalArgumentException exc) {
            throw new KeyException("invalid key: " + ourPublicPurpose, exc);
        }

        // The encoded key is sent as is, and peers frame messages by getPublicKeySize(), so both
        // sides must agree on 56 bytes. initialize rejects remote keys of any other length.
        int keySize = this.localPublicKey.length();
        if (keySize != 56) {
            throw new IllegalArgumentException("invalid public key size: " + keySize);
        }
    }


    /**
     * The CMAC key is rndC followed by rndS, which is 16 bytes with the 8-byte randoms that
     * initialize enforces. Swapping the two randoms gives a different kdk, so both peers must pass
     * them in the same order.
     */
    private byte[] deriveKdk(byte[] sharedSecret,
                             ByteString rndC,
                             ByteString rndS) throws CryptoException {
        byte[] macKey = ByteArrays.concatenate(rndC.toArray(), rndS.toArray());
        MacPrimitive cmacMac = newCmac(macKey);

        try {
            return cmacMac.decode(sharedSecret);
        } catch (BufferException e) {
            throw new CryptoException("failed to calculate kdk", e);
        }
    }


    /**
     * Decodes the peer's public key and combines it with our shared-secret private key through
     * KeyUtil.
     */
    private byte[] computeSharedSecret(ByteString remotePk) throws CryptoException {
        return KeyUtil.computeSharedSecret(KeyUtil.decodePublicKey(remotePk),
                keysetHandle.getPrivateKey(KeyPurpose.ASYMMETRIC_SHS_PRIVATE));
    }


    /**
     * Both runtime and security exceptions from building the AES key or the CMAC become
     * CryptoException, so a key of unusable length shows up as a checked error.
     */
    private MacPrimitive newCmac(byte[] macKey) throws CryptoException {
        try {
            final SecretKey key = EcKeys.aesKey(macKey);
            return CmacMac.newAesCmac(key);
        } catch (RuntimeException exc) {
            throw new CryptoException("failed to init cmac builder", exc);
        } catch (GeneralSecurityException exc) {
            throw new CryptoException("failed to init cmac builder", exc);
        }
    }


    /**
     * Each input is the encryption-key bytes, a zero byte, the signing-key bytes, the output
     * length, and the index. Only the final index byte differs between the two inputs, so the two
     * outputs differ: index 0 gives the payload key and index 1 gives the signature key.
     */
    private byte[][] deriveKeyPair(final byte[] kdk) throws CryptoException {
        final MacPrimitive cmacMac = newCmac(kdk);

        byte[][] keyData = new byte[2][];

        // Twice the CMAC tag size; with a 16-byte tag this is 32, which is written as one byte
        // into each input.
        int outputLength = (cmacMac.getTagSize() * 2);

        WritableBuffer builder = new GrowableBuffer();

        for (int i = 0; i < keyData.length; i++) {
            // The builder is reused across iterations, so it is cleared to keep the previous input
            // out of this one.
            builder.clear();
            builder.append(keyParams.getEncryptionKey());
            builder.writeByte(0);
            builder.append(keyParams.getSigningKey());
            builder.writeByte(outputLength);
            builder.writeByte(i);

            byte[] data = builder.toBytes();
            try {
                keyData[i] = cmacMac.decode(data);
            } catch (BufferException e) {
                throw new CryptoException("failed to derive key: " + i, e);
            }
        }

        return keyData;
    }

    /**
     * Both keys are built before either is stored. Bad data for either one therefore leaves
     * keysetManager unchanged. Once both are built, the payload key is put first.
     */
    private void setSessionKeys(KeyManager keysetManager,
                                byte[] plData, byte[] sigData) throws CryptoException {
        SecretKey plKey;
        try {
            plKey = EcKeys.aesKey(plData);
        } catch (IllegalArgumentException e) {
            throw new CryptoException("unexpected pl key data", e);
        }

        SecretKey sigKey;
        try {
            sigKey = EcKeys.aesKey(sigData);
        } catch (IllegalArgumentException exc) {
            throw new CryptoException("unexpected sig key data", exc);
        }

        keysetManager.putKey(KeyPurpose.SYMMETRIC_PAYLOAD, plKey);
        keysetManager.putKey(KeyPurpose.SYMMETRIC_SIGNATURE, sigKey);
    }

    @Override public UnsignedShort getSuite() { return suite; }
    @Override public PaddingGenerator getRandomGenerator() { return randomGenerator; }


    /* ***** Keygenerator ***** */

    @Override public int getPublicKeySize() { return localPublicKey.length(); }
    @Override public ByteString getPublicKey() { return localPublicKey; }
    /**
     * Fixed 8-byte random length; initialize checks it, and SasSessionBuilder uses it to frame
     * messages.
     */
    @Override public int getRandomLength() { return 8; }

    @Override
    public void initialize(KeyManager keysetManager,
                           ByteString remotePk,
                           ByteString rndC,
                           ByteString rndS) throws CryptoException {
        Preconditions.checkNotNull(keysetManager);
        Preconditions.checkNotNull(remotePk);
        // Length violations are thrown as IllegalArgumentException, not CryptoException;
        // SasSessionBuilder.initSas converts both kinds.
        if (remotePk.length() != 56) {
            throw new IllegalArgumentException("invalid remote pk size: " + remotePk.length());
        }
        Preconditions.checkNotNull(rndC);
        if (rndC.length() != 8) {
            throw new IllegalArgumentException("invalid rndC size: " + rndC.length());
        }
        Preconditions.checkNotNull(rndS);
        if (rndS.length() != 8) {
            throw new IllegalArgumentException("invalid rndS size: " + rndS.length());
        }

        if (logger.isDebugEnabled()) {
            logger.debug("remote pk: {}", remotePk);
            logger.debug("rndC: {}", rndC);
            logger.debug("rndS: {}", rndS);
        }

        byte[] sharedSecret;
        try {
            sharedSecret = this.computeSharedSecret(remotePk);
        } catch (RuntimeException exc) {
            throw new CryptoException("failed to calculate shared secret", exc);
        }

        // derive keys
        byte[] kdk = this.deriveKdk(sharedSecret, rndC, rndS);

        byte[][] keyBytes;
        try {
            keyBytes = this.deriveKeyPair(kdk);
        } catch (RuntimeException exc) {
            throw new CryptoException("failed to derive keys", exc);
        }

        try {
            // Index 0 is the payload key and index 1 the signature key, matching the index byte
            // written in deriveKeyPair.
            byte[] plData = keyBytes[0];
            byte[] sigData = keyBytes[1];
            this.setSessionKeys(keysetManager, plData, sigData);
        } catch (RuntimeException exc) {
            throw new CryptoException("failed to init key provider", exc);
        }
    }
}
