/*
 * Derives a tag by encrypting the whole input with one Cipher and keeping the last tagSize bytes
 * of the result. mac and decode handle a single array. macAll turns each sequence into an array
 * and passes them to macChunks, which streams them through update and then doFinal. Because a
 * Cipher treats split input like contiguous input, the chunked path yields the same tag as mac
 * over the concatenation. Both paths call init first, so every call starts from the configured key
 * and parameters.
 */
package crypto.primitive.impl;

import app.buffer.core.WritableBuffer;
import app.buffer.error.BufferException;
import app.buffer.error.ConversionException;
import app.buffer.memory.GrowableBuffer;
import codec.bytes.ByteSequence;
import codec.util.Preconditions;
import crypto.primitive.MacPrimitive;

import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;

public class CbcMac implements MacPrimitive {

	private SecretKey key;

	private final Cipher cipher;
	private final AlgorithmParameters parameters;
	/**
	 * Number of trailing cipher-output bytes kept as the tag; always positive.
	 */
	private final int tagSize;

	public CbcMac(Cipher cipher, SecretKey key, AlgorithmParameters parameters) {
		// Arguments are evaluated left to right, so a null cipher fails in requireNotNull before
		// getBlockSize is called; by default the tag is one block long.
		this(Preconditions.requireNotNull(cipher), key, parameters, cipher.getBlockSize());
	}

	public CbcMac(Cipher cipher, SecretKey key, AlgorithmParameters parameters, int size) {
		Preconditions.checkNotNull(cipher);
		Preconditions.checkNotNull(key);
		Preconditions.checkPositive(size);

		this.key = key;
		this.cipher = cipher;
		this.parameters = parameters;
		this.tagSize = size;
	}

	@Override
	public byte[] mac(ByteSequence data) throws BufferException {
		Preconditions.checkNotNull(data);
		return decode(data.toArray());
	}

	@Override
	public byte[] macAll(ByteSequence[] data) throws BufferException {
		Preconditions.checkNoNullElements(data);
		
		// An empty array gives no chunks, so macChunks tags only what doFinal produces from empty
		// input.
		byte[][] chunks = new byte[data.length][];
		for (int i = 0; i < data.length; i++) {
			chunks[i] = data[i].toArray();
		}
		return macChunks(chunks);
	}

	@Override
	public byte[] decode(byte[] in) throws BufferException {
		Preconditions.checkNotNull(in);
		
		try {
			cipher.init(Cipher.ENCRYPT_MODE, key, parameters);
			byte[] out = cipher.doFinal(in);
			// If the cipher produces fewer bytes than the tag needs, there is nothing to cut from;
			// for example, a 16-byte tag cannot come from 8 bytes of output.
			if (out.length < tagSize) {
				throw new BufferException("buffer underflow: " + out.length);
			}

			// the tag is taken from the end of the cipher output
			return Arrays.copyOfRange(out, out.length - tagSize, out.length);
		} catch (IllegalBlockSizeException e) {
			throw new ConversionException(e);
		} catch (GeneralSecurityException e) {
			throw new BufferException(e);
		} catch (RuntimeException e) {
			// Runtime failures inside the try are wrapped as BufferException, so callers see one
			// checked type.
			throw new BufferException("internal error", e);
		}
	}

	public byte[] macChunks(byte[][] in) throws BufferException {
		Preconditions.checkNoNullElements(in);
		
		try {
			cipher.init(Cipher.ENCRYPT_MODE, key, parameters);
			WritableBuffer builder = new GrowableBuffer(tagSize);
			for (byte[] b : in) {
				// update returns null while a chunk completes no block
				byte[] part = cipher.update(b);
				if (part != null) {
					builder.writeBytes(part);
				}
			}

			// doFinal with no argument flushes whatever update still holds. If the output totals
			// 48 bytes and the tag is 16 bytes, bytes 32 to 47 are returned.
			builder.writeBytes(cipher.doFinal());
			byte[] out = builder.toBytes();
			if (out.length < tagSize) {
				throw new BufferException("buffer underflow: " + out.length);
			}

			return Arrays.copyOfRange(out, out.length - tagSize, out.length);
		} catch (IllegalBlockSizeException e) {
			throw new ConversionException(e);
		} catch (GeneralSecurityException e) {
			throw new BufferException(e);
		} catch (RuntimeException e) {
			throw new BufferException("internal error", e);
		}
	}

	@Override
	public int getTagSize() {
		return tagSize;
	}
	
}
