/*
 * Computes a CMAC-style tag with a block cipher in raw single-block mode. The input is split into
 * blocks, and each block is combined with the previous encrypted block and then encrypted. The
 * final block is first combined with a subkey: subkey1 if it is full, or subkey2 after padding
 * with 0x80 and zeros if it is partial or empty. newAesCmac is the public factory: it checks the
 * key algorithm, gets an AES ECB NoPadding cipher and subkeys from CmacSubkeys, and fixes a
 * 16-byte tag. macAll concatenates its inputs and tags them once.
 */
package crypto.primitive.impl;

import app.buffer.core.WritableBuffer;
import app.buffer.error.BufferException;
import app.buffer.memory.GrowableBuffer;
import codec.bytes.ByteSequence;
import codec.util.Preconditions;
import crypto.factory.CipherHelper;
import crypto.factory.CmacSubkeys;
import crypto.primitive.MacPrimitive;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class CmacMac implements MacPrimitive {

	protected final Cipher cipher;
	protected final SecretKey key;
	/**
	 * Copied at construction, so later changes to the caller's arrays do not reach them; each must
	 * be at least one block long.
	 */
	protected final byte[] subkey1, subkey2;
	/**
	 * tagSize lies between 1 and blockSize, and the tag is the leading tagSize bytes of the last
	 * encrypted block.
	 */
	protected final int blockSize, tagSize;

	private CmacMac(Cipher cipher, SecretKey key, byte[] k1, byte[] k2, int size) {
		Preconditions.checkNotNull(cipher);
		Preconditions.checkNotNull(key);
		Preconditions.checkPositive(size);
		
		this.cipher = cipher;
		this.key = key;
		this.blockSize = cipher.getBlockSize();
		if (blockSize <= 0) {
			throw new IllegalArgumentException("invalid cipher");
		}

		// A tag cannot be longer than the single block it is cut from; with AES's 16-byte block, a
		// size of 17 is rejected.
		if (blockSize < size) {
			throw new IllegalArgumentException("unsupported CMAC size: " + size);
		}
		this.tagSize = size;

		Preconditions.checkMinLength(k1, blockSize);
		Preconditions.checkMinLength(k2, blockSize);
		
		this.subkey1 = k1.clone();
		this.subkey2 = k2.clone();
	}

	public static CmacMac newAesCmac(SecretKey key) throws InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		return newCmac("AES", key, 16);
	}

	private static CmacMac newCmac(String algo, SecretKey key, int size)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		
		Preconditions.checkNotEmptyString(algo);
		Preconditions.checkNotNull(key);

		// The comparison ignores case, so a key reporting "aes" passes for "AES".
		if (!algo.equalsIgnoreCase(key.getAlgorithm())) {
			throw new IllegalArgumentException("invalid key type - " + key.getAlgorithm());
		}

		Cipher cipher = CipherHelper.getCipher(algo, "ECB", "NoPadding");
		byte[][] subkeys = CmacSubkeys.generateSubkeys(cipher, key);

		return new CmacMac(cipher, key, subkeys[0], subkeys[1], size);
	}

	@Override
	public byte[] mac(ByteSequence data) throws BufferException {
		Preconditions.checkNotNull(data);
		return decode(data.toArray());
	}

	@Override
	public byte[] macAll(ByteSequence[] data) throws BufferException {
		Preconditions.checkNoNullElements(data);
		
		// A single sequence is tagged directly, skipping the copy into a buffer.
		if (data.length == 1) {
			return decode(data[0].toArray());
		}
		
		// The buffer is sized to the total length so all appends fit; an empty array gives empty
		// input, which decode pads into one block.
		int length = 0;
		for (int i = 0; i < data.length; i++) {
			length += data[i].length();
		}
		WritableBuffer builder = new GrowableBuffer(length);
		for (int i = 0; i < data.length; i++) {
			builder.append(data[i]);
		}
		return decode(builder.toBytes());
	}
	
	@Override
	public int getTagSize() {
		return tagSize;
	}

	/**
	 * Applies CipherHelper.xorInPlace to buf with prevBlock, overwriting buf, then encrypts that
	 * one block. With ECB and NoPadding each call maps one block independently, so all chaining
	 * lives in the prev value that decode passes in.
	 */
	protected byte[] encryptBlock(byte[] prevBlock, byte[] buf)
			throws BufferException {
		byte[] out = null;

		try {
			CipherHelper.xorInPlace(buf, prevBlock);
			out = cipher.doFinal(buf);
		} catch (GeneralSecurityException e) {
			throw new BufferException("failed to encode block - " + e.getMessage(), e);
		}

		return out;
	}

	@Override
	public byte[] decode(byte[] in) throws BufferException {
		Preconditions.checkNotNull(in);
		
		try {
			cipher.init(Cipher.ENCRYPT_MODE, key);
		} catch (GeneralSecurityException e) {
			throw new BufferException("failed to prepare encoding - " + e.getMessage(), e);
		}

		byte[] buf = new byte[blockSize];
		byte[] prev = new byte[blockSize];
		// prev starts as a zero block, so the first chaining step leaves the first block
		// unchanged.
		Arrays.fill(prev, (byte) 0);

		int offset = 0;
		if (in.length == 0) {
			// padding: a single 1 bit followed by zeros
			Arrays.fill(buf, (byte) 0);
			buf[0] = (byte) 0x80;
			// Empty input becomes one padded block; passing subkey2 as the chaining value applies
			// it in the same step, since prev would be zero anyway.
			prev = encryptBlock(subkey2, buf);

		} else {
			do {
				// Only blocks strictly before the end go in without a subkey. With 20 bytes and
				// 16-byte blocks, offset 0 has len 20 and is copied plainly, and offset 16 has len
				// 4, so it is marked at buf[4] and mixed with subkey2. With 32 bytes, the second
				// block has len exactly 16 and gets subkey1.
				int len = in.length - offset;
				// handle (full) intermediate blocks
				if (len > blockSize) {
					System.arraycopy(in, offset, buf, 0, blockSize);
				} else if (len == blockSize) {
					System.arraycopy(in, offset, buf, 0, blockSize);
					CipherHelper.xorInPlace(buf, subkey1);
				} else {
					// handle last (partial) block
					Arrays.fill(buf, (byte) 0);
					System.arraycopy(in, offset, buf, 0, len);
					// len is below blockSize here, so buf[len] is in range; the earlier fill makes
					// every byte after the marker zero, not left over from the previous block.
					buf[len] = (byte) 0x80;
					CipherHelper.xorInPlace(buf, subkey2);
				}

				prev = encryptBlock(prev, buf);
				// offset can step past in.length after a partial last block, which ends the loop.
				offset += blockSize;
			} while (offset < in.length);
		}

		// When tagSize equals blockSize, as newAesCmac sets it, the final block is returned whole;
		// otherwise its leading bytes are kept.
		return (tagSize == blockSize) ? prev : Arrays.copyOf(prev, tagSize);
	}

}
