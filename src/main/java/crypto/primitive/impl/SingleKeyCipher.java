/*
 * Encrypts and decrypts with one key through a shared Cipher, which is reinitialised with the key
 * and parameters on every call. encrypt converts its sequence to an array and hands it to the
 * inherited decode, which runs the encrypting doFinal. read does the same through decryptBytes.
 * Each call processes one whole message, with no state carried between calls beyond the Cipher
 * object itself.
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

public class SingleKeyCipher implements KeyedCipher {

	private SecretKey key;
	private final Cipher cipher;
	private final AlgorithmParameters parameters;

	public SingleKeyCipher(Cipher cipher, SecretKey key, AlgorithmParameters parameters) {
		Preconditions.checkNotNull(cipher);
		Preconditions.checkNotNull(key);
		this.key = key;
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
	 * Block-size and padding failures become ConversionException, and other security failures
	 * become BufferException. Runtime failures from init or doFinal are wrapped as a
	 * BufferException too.
	 */
	public byte[] decryptBytes(byte[] data) throws BufferException {
		try {
			cipher.init(Cipher.DECRYPT_MODE, key, parameters);
			return cipher.doFinal(data);
		} catch (IllegalBlockSizeException | BadPaddingException e) {
			throw new ConversionException(e);
		} catch (GeneralSecurityException e) {
			throw new BufferException(e);
		} catch (RuntimeException e) {
			throw new BufferException("internal error", e);
		}
	}

	/**
	 * Mirrors decryptBytes in the encrypt direction, except that a padding failure is not singled
	 * out: it falls under GeneralSecurityException and becomes a BufferException.
	 */
	@Override
	public byte[] decode(byte[] in) throws BufferException {
		try {
			cipher.init(Cipher.ENCRYPT_MODE, key, parameters);
			return cipher.doFinal(in);
		} catch (IllegalBlockSizeException e) {
			throw new ConversionException(e);
		} catch (GeneralSecurityException e) {
			throw new BufferException(e);
		} catch (RuntimeException e) {
			throw new BufferException("internal error", e);
		}
	}

}
