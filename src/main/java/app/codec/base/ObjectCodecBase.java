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
public abstract class ObjectCodecBase
extends StrictBase implements BinaryCodec, StreamCodec 
{
	
	@Override
	public final Object read(ByteSequence source)
	throws BufferException 
	{
		Preconditions.checkNotNull(source);
		
		try {
			Buffer decoder = createDecoder(source);
			
			Object result = doDecode(decoder);
			
			// Runs after decoding, so bytes the subclass left unread fail in strict mode;
			// non-strict ignores them.
			checkNoRemaining(decoder);
			
			return result;
			
		} catch (RuntimeException e) {
			throw new BufferException("internal error", e);
		}
	}
	
	protected abstract Object doDecode(Buffer buffer) 
		throws BufferException;
	
	
	
	protected abstract void doEncode(Object object, WritableBuffer encoder)
		throws BufferException;
	
	@Override
	public final byte[] encode(Object object) throws BufferException {
		Preconditions.checkNotNull(object);
		
		try {
			WritableBuffer encoder = createEncoder();
			
			doEncode(object, encoder);
			
			// No length check here; the result holds whatever doEncode wrote.
			byte[] result = encoder.toBytes();
			
			return result;
			
		} catch (RuntimeException e) {
			throw new BufferException("internal error", e);
		}
	}


	
}
