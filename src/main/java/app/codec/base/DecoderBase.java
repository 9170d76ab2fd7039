/*
 * Turns byte sources into readable Buffer instances through a replaceable BufferFactory and checks
 * that enough bytes remain before a read.
 */
package app.codec.base;

import app.buffer.core.Buffer;
import app.buffer.core.BufferFactory;
import app.buffer.error.BufferException;
import app.buffer.error.SizeMismatchException;
import app.buffer.memory.DefaultBufferFactory;
import codec.bytes.ByteSequence;
import codec.util.Preconditions;

public abstract class DecoderBase {

	protected BufferFactory decoderFactory = new DefaultBufferFactory();

	

	/**
	 * Return a new {@link Buffer} instance wrapping the given source data.
	 */
	protected Buffer createDecoder(ByteSequence source) throws BufferException {
		Buffer decoder = decoderFactory.wrapSource(source);
		

		// The factory's result is checked, so a null becomes a BufferException rather than a later
		// NullPointerException.
		if (decoder == null)
			throw new BufferException(
					"internal error: got NULL decoder instance");

		return decoder;
	}

	/**
	 * Return a new {@link Buffer} instance wrapping the given source data.
	 */
	protected Buffer createDecoderFromBytes(byte[] source)
	throws BufferException {
		Buffer decoder = decoderFactory.wrapBytes(source);
	
		
		if (decoder == null)
			throw new BufferException(
					"internal error: got NULL decoder instance");

		return decoder;
	}

	protected void checkAvailable(Buffer buffer, int exp)
	throws SizeMismatchException
	{
		Preconditions.checkNotNull(buffer);
		Preconditions.checkNonNegative(exp);
		
		
		int rem = buffer.remaining();
		
		// The exception reports the end offset the read would need and the capacity it has, e.g.
		// position 10, exp 4 and 2 remaining give SizeMismatchException(14, capacity).
		if (rem < exp) {
			// Reading the position only on failure keeps the normal path to a single remaining()
			// call.
			int start = buffer.position();
			int end = start + exp;
			
			throw new SizeMismatchException(end, buffer.capacity());
		}
	}
	
}
