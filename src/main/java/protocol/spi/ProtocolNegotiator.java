package protocol.spi;

import app.buffer.Decoder;
import app.buffer.Encoder;

/**
 * Combines Decoder and Encoder with one int-to-int negotiate call.
 */
public interface ProtocolNegotiator extends Decoder, Encoder
{
    int negotiate( int version );
}
