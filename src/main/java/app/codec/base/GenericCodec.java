/*
 * Base for variable-length codecs without strict mode: read wraps the source and returns
 * doDecode's result without checking for unread bytes, and encode writes into a buffer of the
 * default size and returns its bytes. Runtime exceptions in either direction become
 * BufferException with the original cause.
 */
package app.codec.base;

import app.buffer.BinaryCodec;
import app.buffer.core.Buffer;
import app.buffer.core.WritableBuffer;
import app.buffer.error.BufferException;
import app.buffer.error.ConversionException;
import app.buffer.error.OverflowException;
import app.buffer.error.SizeMismatchException;
import codec.bytes.ByteSequence;
import codec.util.Preconditions;

public abstract class GenericCodec<T> extends EncoderBase implements BinaryCodec<T> {

	@Override
	public final T read(ByteSequence source) throws BufferException {
		Preconditions.checkNotNull(source);

		try {

			Buffer buffer = createDecoder(source);

			// Any bytes left after doDecode are ignored, unlike ObjectCodecBase.
			return doDecode(buffer);

		} catch (RuntimeException e) {
			throw new BufferException("internal error", e);
		}
	}

	protected abstract T doDecode(Buffer source)
			throws SizeMismatchException, ConversionException;

	protected abstract void doEncode(T object, WritableBuffer target)
			throws ConversionException, OverflowException;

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
