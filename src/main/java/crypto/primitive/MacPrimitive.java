/*
 * Produces a tag over one byte sequence, or over several taken together; getTagSize gives the tag
 * length in bytes.
 */
package crypto.primitive;

import app.buffer.Decoder;
import app.buffer.error.BufferException;
import codec.bytes.ByteSequence;

public interface MacPrimitive extends Decoder<byte[], byte[]> {

	byte[] mac(ByteSequence data) throws BufferException;
	
	byte[] macAll(ByteSequence[] data) throws BufferException;
	
	int getTagSize();
	
}
