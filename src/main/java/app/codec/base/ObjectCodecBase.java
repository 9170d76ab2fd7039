/*
 * Encodes and decodes variable-length objects through subclass hooks, adding strict-mode checks on
 * decode. read wraps the source, calls doDecode, and then, when strict, rejects input with unread
 * bytes. encode allocates a buffer of the default size, lets doEncode fill it, and returns its
 * contents. Runtime exceptions in either direction are wrapped in BufferException.
 */
package app.codec.base;

import app.buffer.BinaryCodec;
import app.buffer.StreamCodec;
import app.buffer.core.Buffer;
import app.buffer.core.WritableBuffer;
import app.buffer.error.BufferException;
import codec.bytes.ByteSequence;
import codec.util.Preconditions;

/**
 * A codec to encode and decode arbitrary 
 * {@link Object Objects}. 
 *
 */
public abstract class ObjectCodecBase<T>
extends StrictBase implements BinaryCodec<T>, StreamCodec<T> 
{
	
	@Override
	public final T read(ByteSequence source)
	throws BufferException 
	{
		Preconditions.checkNotNull(source);
		
		try {
			Buffer decoder = createDecoder(source);
			
			T result = doDecode(decoder);
			
			// Runs only after a successful decode, so a strict codec fails on trailing bytes even
			// when the object itself decoded correctly.
			checkNoRemaining(decoder);
			
			return result;
			
		} catch (RuntimeException e) {
			throw new BufferException("internal error", e);
		}
	}
	
	protected abstract T doDecode(Buffer buffer) 
		throws BufferException;
	
	
	
	protected abstract void doEncode(T object, WritableBuffer encoder)
		throws BufferException;
	
	@Override
	public final byte[] encode(T object) throws BufferException {
		Preconditions.checkNotNull(object);
		
		try {
			WritableBuffer encoder = createEncoder();
			
			doEncode(object, encoder);
			
			return encoder.toBytes();
			
		} catch (RuntimeException e) {
			throw new BufferException("internal error", e);
		}
	}


	
}
