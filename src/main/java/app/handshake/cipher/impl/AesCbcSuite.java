/*
 * Concrete AES suite in CBC mode: payload encryption uses the payload key, signing uses a CBC-MAC
 * under a separate signature key, and the combined cipher cascades both keys. Each builder gets a
 * fresh Cipher and default IV parameters from CipherHelper. JCA failures are turned into
 * SessionException. The inherited createEnvelope and createRecordCodec run through these methods.
 */
package app.handshake.cipher.impl;

import static codec.util.Preconditions.checkNotNull;

import app.handshake.cipher.CipherSuite;
import crypto.error.KeyException;
import crypto.error.SessionException;
import crypto.keys.KeyManager;
import crypto.keys.KeyPurpose;
import protocol.spi.PayloadCodec;
import protocol.spi.ProtocolFactory;
import d.c.c.b.b.f.o.padding.impl.LengthFillPaddingGenerator;
import d.c.c.b.b.f.o.payload.PaddedCipher;
import crypto.factory.CipherHelper;
import crypto.factory.TransformationName;
import crypto.primitive.KeyedCipher;
import crypto.primitive.MacPrimitive;
import crypto.primitive.impl.CascadeCipher;
import crypto.primitive.impl.CbcMac;
import crypto.primitive.impl.SingleKeyCipher;

import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

public class AesCbcSuite extends AbstractCipherSuite implements CipherSuite {
	public AesCbcSuite(ProtocolFactory provider) {
		// Key length 16 matches the AES block size in bytes and so also sets the padder block;
		// 0x10 is this suite's id.
		super(16, 0x10, provider);
	}
	
	/**
	 * Uses NoPadding, so input must reach the cipher in whole 16-byte blocks; padding is left to
	 * the suite's padders.
	 */
	private Cipher newAesCipher() throws SessionException {
		try {
			final String transform = TransformationName.buildTransformation("AES", "CBC", "NoPadding");
			return Cipher.getInstance(transform);
		} catch (GeneralSecurityException ex) {
			throw new SessionException(ex);
		} catch (RuntimeException ex) {
			throw new SessionException("internal error", ex);
		}
	}
	
	private KeyedCipher newEncryptingCipher(SecretKey sk) throws SessionException {
		try {
			final AlgorithmParameters aesParams = CipherHelper.defaultAesIv();
			Cipher cipher = newAesCipher();
			return new SingleKeyCipher(cipher, sk, aesParams);
		} catch (GeneralSecurityException ex) {
			throw new SessionException(ex);
		} catch (RuntimeException ex) {
			throw new SessionException("internal error", ex);
		}
	}

	private MacPrimitive newSigningCipher(SecretKey sk)
			throws SessionException {
		try {
			final AlgorithmParameters aesParams = CipherHelper.defaultAesIv();
			Cipher cipher = newAesCipher();
			return new CbcMac(cipher, sk, aesParams);
		} catch (GeneralSecurityException ex) {
			throw new SessionException(ex);
		} catch (RuntimeException ex) {
			throw new SessionException("internal error", ex);
		}
	}

	@Override
	public KeyedCipher createCombinedCipher(KeyManager keys)
			throws SessionException, KeyException {
		try {
			// The payload key comes first and the signature key second in the cascade.
			SecretKey[] cascadeKeys = new SecretKey[]{
					keys.getSecretKey(KeyPurpose.SYMMETRIC_PAYLOAD),
					keys.getSecretKey(KeyPurpose.SYMMETRIC_SIGNATURE)
			};
			Cipher cipher = newAesCipher();

			AlgorithmParameters aesParams = CipherHelper.defaultAesIv();

			return new CascadeCipher(cipher, cascadeKeys, aesParams);
		} catch (GeneralSecurityException ex) {
			throw new SessionException(ex);
		}
	}

	@Override
	public KeyedCipher createPayloadCipher(KeyManager keys)
			throws SessionException, KeyException {
		checkNotNull(keys);

		// Key lookup happens before any Cipher is created, so an exception here leaves nothing
		// half-built.
		final SecretKey sk = keys.getSecretKey(KeyPurpose.SYMMETRIC_PAYLOAD);
		return newEncryptingCipher(sk);
	}

	@Override
	public PayloadCodec createSignature(KeyManager keys)
			throws SessionException, KeyException {
		checkNotNull(keys);

		final SecretKey sk = keys.getSecretKey(KeyPurpose.SYMMETRIC_SIGNATURE);
		final MacPrimitive signCipher = newSigningCipher(sk);
		// The MAC is wrapped with keyLength 16 and a length-fill generator, the same padding
		// generator createPadder gives BlockPadder.
		return new PaddedCipher(keyLength, signCipher, new LengthFillPaddingGenerator());
	}

}
