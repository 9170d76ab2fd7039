/*
 * Encodes and decodes a session id as a fixed two-byte short in the configured byte order. On
 * decode, a value that the SessionId constructor rejects is turned into a ConversionException.
 */
package d.c.c.b.b.f.o.payload;

import app.buffer.core.Buffer;
import app.buffer.core.WritableBuffer;
import app.codec.base.FixedSizeCodec;
import app.buffer.error.ConversionException;
import codec.util.Endianness;
import app.handshake.constants.ByteOrderConfig;
import protocol.frames.SessionId;
import protocol.spi.SessionIdCallback;

/**
 * Codec for session ids.
 */
public class CounterCodec
        extends FixedSizeCodec<SessionId>
        implements SessionIdCallback {

    private static final Endianness byteOrder = ByteOrderConfig.BYTE_ORDER;

    public CounterCodec() {
        // The size of 2 matches the single short that doEncode writes.
        super(2);
    }

    @Override
    protected SessionId doDecode(final Buffer buffer) throws ConversionException {
        final int sessionId = buffer.readShort(byteOrder);
        try {
            return new SessionId(sessionId);
        } catch (final IllegalArgumentException e) {
            // Wrapping the constructor's IllegalArgumentException means callers only have to
            // handle the codec's checked error type.
            throw new ConversionException(e);
        }
    }

    @Override
    protected void doEncode(final SessionId data, final WritableBuffer buffer) {
        buffer.writeShort(data.getValue(), byteOrder);
    }


}
