/*
 * Base for codecs whose encoded form is always exactly length bytes. The constructor sizes the
 * encoder buffer to that length, read checks the input size against it before calling doDecode,
 * and encode rejects any doEncode result that is not exactly length bytes. Runtime exceptions from
 * subclasses are wrapped in BufferException.
 */
package app.codec.base;

import app.buffer.Codec;
import app.buffer.StreamCodec;
import app.buffer.core.Buffer;
import app.buffer.core.WritableBuffer;
import app.buffer.error.BufferException;
import app.buffer.error.ConversionException;
import app.buffer.error.SizeMismatchException;
import app.buffer.error.WriteException;
import codec.bytes.ByteSequence;
import codec.util.Preconditions;
import protocol.spi.errors.UnsupportedTypeException;
import protocol.spi.errors.VersionMismatchException;

public abstract class FixedSizeCodec<T> extends StrictBase implements Codec<T>, StreamCodec<T> {

	protected final int length;
	
	public FixedSizeCodec(int length) {
		Preconditions.checkNonNegative(length);
		
		this.length = length;
		
		// Allocates encoder buffers of exactly the fixed size instead of the default 16.
		this.setBufferSize(length);
	}
	
	@Override
	public final int size() {
		return length;
	}

	@Override
	public final T read(ByteSequence source) throws BufferException {
		Preconditions.checkNotNull(source);
				
		// The size is checked up front, so no check for leftover bytes is needed after doDecode.
		this.checkCapacity(source.length());
		
		try {
			Buffer buffer = createDecoder(source);
		
			return doDecode(buffer);
		
		} catch (RuntimeException e) {
			throw new BufferException("internal error", e);
		}
	}

	/**
	 * Default implementation checks for size mismatch and overflow
	 * in strict mode.
	 */
	protected void checkCapacity(int size) throws BufferException {
		// Input that is too short is rejected whatever the strict setting is.
		if (length > size)
			throw new SizeMismatchException(length, size);
		
		
		// In strict mode longer input is also rejected, e.g. length 4 and size 6 give "remaining
		// bytes: 2". In lenient mode the extra bytes are ignored.
		if (strict && (length < size)) {
			String message = "overfull buffer - remaining bytes: " + (size - length);
			throw new BufferException(message);
		}
	}
	
	
	protected abstract T doDecode(Buffer source)
		throws WriteException, ConversionException, UnsupportedTypeException,
			VersionMismatchException;
	
	protected abstract void doEncode(T object, WritableBuffer target)
		throws BufferException;
		
	@Override
	public final byte[] encode(T object) throws BufferException {
		Preconditions.checkNotNull(object);
		
		try {
			WritableBuffer encoder = createEncoder();
			
			this.doEncode(object, encoder);
			
			// doEncode must write exactly length bytes; any other count is rejected here.
			if (encoder.size() != length) {
				throw new BufferException("internal error: " 
						+ "doEncode(..) returned too less/much data"
						+ " - exp:" + length
						+ "; got: " + encoder.size());
			}
			
			return encoder.toBytes();
			
		} catch (RuntimeException e) {
			throw new BufferException("internal error", e);
		}
	}
	
}
