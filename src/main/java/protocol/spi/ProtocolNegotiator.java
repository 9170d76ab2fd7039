package protocol.spi;

import app.buffer.Decoder;
import app.buffer.Encoder;
import app.buffer.error.BufferException;
import protocol.frames.DataFrame;
import protocol.frames.FrameMessage;

/**
 * Combines Decoder and Encoder with one int-to-int negotiate call; decode is unwrap and encode is
 * wrap under the Decoder's and Encoder's names.
 */
public interface ProtocolNegotiator extends Decoder<DataFrame, FrameMessage>, Encoder<DataFrame, FrameMessage>
{
    int negotiate( int frameLength );

    FrameMessage unwrap( DataFrame message ) throws BufferException;

    DataFrame wrap( FrameMessage message ) throws BufferException;

    @Override
    default FrameMessage decode( DataFrame message ) throws BufferException
    {
        return unwrap(message);
    }

    @Override
    default DataFrame encode( FrameMessage message ) throws BufferException
    {
        return wrap(message);
    }
}
