/*
 * Encrypts data by running it through one Cipher once per key, in key order, and decrypts by
 * undoing those layers from the last key back to the first. encrypt and the inherited decode form
 * the encrypting path, and read and decryptBytes form the decrypting one. Both paths reinitialise
 * the shared Cipher for every layer with the same parameters. Block-size failures, and padding
 * failures on decryption, surface as ConversionException; other errors surface as BufferException.
 */
package crypto.primitive.impl;

import app.buffer.error.BufferException;
import app.buffer.error.ConversionException;
import codec.bytes.ByteSequence;
import codec.util.Preconditions;
import crypto.primitive.KeyedCipher;

import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;

public class CascadeCipher implements KeyedCipher {

	/**
	 * Keys in layer order: index 0 is applied first on encryption and removed last on decryption.
	 */
	private SecretKey[] keys;
	private final Cipher cipher;
	private final AlgorithmParameters parameters;

	/*
	 * sequential application of multiple block ciphers (effectively creates a
	 * 'multi-layer' algorithm)
	 */
	public CascadeCipher(Cipher cipher, SecretKey[] keys, AlgorithmParameters parameters) {
		Preconditions.checkNotNull(cipher);
		Preconditions.checkNonEmptyElements(keys);
		// Copies the array, so a caller reordering or replacing entries afterwards cannot change
		// the layers.
		this.keys = keys.clone();
		this.cipher = cipher;
		this.parameters = parameters;
	}

	@Override
	public byte[] encrypt(ByteSequence data) throws BufferException {
		Preconditions.checkNotNull(data);
		return decode(data.toArray());
	}

	@Override
	public AlgorithmParameters getParameters() {
		return parameters;
	}

	@Override
	public Cipher getCipher() {
		return cipher;
	}

	@Override
	public byte[] read(ByteSequence input) throws BufferException {
		Preconditions.checkNotNull(input);
		return decryptBytes(input.toArray());
	}

	/**
	 * With keys [k0, k1, k2], ciphertext c comes back as D0(D1(D2(c))); each doFinal output
	 * becomes the next layer's input.
	 */
	public byte[] decryptBytes(byte[] b) throws BufferException {
		Preconditions.checkNotNull(b);

		// layers are removed in reverse order of the keys
		int r = keys.length - 1;
		try {
			while (r >= 0) {
				SecretKey k = keys[r];
				cipher.init(Cipher.DECRYPT_MODE, k, parameters);
				b = cipher.doFinal(b);
				r--;
			}
		} catch (IllegalBlockSizeException | BadPaddingException e) {
			throw new ConversionException(e);
		} catch (GeneralSecurityException e) {
			throw new BufferException(e);
		} catch (RuntimeException e) {
			// r + 1 is the one-based position of the key whose layer failed, because r only moves
			// after a layer succeeds.
			throw new BufferException("internal error- r: " + (r + 1), e);
		}

		return b;
	}

	/**
	 * Runs the encrypting layers: with keys [k0, k1, k2], input p becomes E2(E1(E0(p))); b is only
	 * reassigned to each layer's output, so the caller's array is not written.
	 */
	@Override
	public byte[] decode(byte[] in) throws BufferException {
		Preconditions.checkNotNull(in);

		byte[] b = in;
		int r = 0;
		try {
			while (r < keys.length) {
				SecretKey k = keys[r];
				// Calling init on every pass resets the Cipher, discarding state left by the
				// previous layer or call.
				cipher.init(Cipher.ENCRYPT_MODE, k, parameters);
				b = cipher.doFinal(b);
				r++;
			}
		} catch (IllegalBlockSizeException e) {
			// Only block-size failures are mapped to ConversionException here; a padding failure
			// falls to the GeneralSecurityException branch.
			throw new ConversionException(e);
		} catch (GeneralSecurityException e) {
			throw new BufferException(e);
		} catch (RuntimeException e) {
			throw new BufferException("internal error - r: " + (r + 1), e);
		}

		return b;
	}

}
