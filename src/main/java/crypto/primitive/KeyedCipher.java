/*
 * Pairs decryption via read with encryption via encrypt over byte sequences, and exposes the
 * Cipher and AlgorithmParameters in use; decode comes from Decoder.
 */
package crypto.primitive;

import app.buffer.Decoder;
import app.buffer.error.BufferException;
import codec.bytes.ByteSequence;

import java.security.AlgorithmParameters;

import javax.crypto.Cipher;

public interface KeyedCipher extends Decoder<byte[], byte[]> {

	byte[] read(ByteSequence data) throws BufferException;

	byte[] encrypt(ByteSequence data) throws BufferException;
	
	AlgorithmParameters getParameters();
	
	Cipher getCipher();
	
}
