package app.codec.base;

import app.buffer.core.BufferAllocator;
import app.buffer.core.WritableBuffer;
import app.buffer.error.BufferException;
import app.buffer.memory.DefaultBufferAllocator;
import codec.util.Preconditions;

public abstract class EncoderBase extends DecoderBase {

	private BufferAllocator encoderFactory = new DefaultBufferAllocator();

	/**
	 * Initial allocation size; FixedSizeCodec replaces it with its fixed length in its
	 * constructor.
	 */
	private int bufferSize = 16;

	/**
	 * Creates a new {@link WritableBuffer} instance for encoding purposes of
	 * the default size.
	 * 
	 * @see #setBufferSize(int)
	 */
	protected WritableBuffer createEncoder() throws BufferException {		
		WritableBuffer encoder;

		try {
			encoder = encoderFactory.allocate(bufferSize);
			
		} catch (RuntimeException e) {
			// Allocator failures and null results both become BufferException, so callers need no
			// null check.
			throw new BufferException(
					"internal error: failed to create encoder instance", e);
		}

		if (encoder == null)
			throw new BufferException(
					"internal error: got NULL encoder instance");
		
		return encoder;
	}

	/**
	 * Sets the size of the underlying buffer instances. Default is <tt>16</tt>
	 * .
	 */
	protected final void setBufferSize(int size) {
		Preconditions.checkNonNegative(size);
		
		this.bufferSize = size;
	}

}
