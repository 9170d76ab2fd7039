package protocol.spi;

import crypto.primitive.KeyedCipher;
import protocol.frames.ProtocolVersion;

public interface ProtocolFactory
{
    SessionIdCallback getSessionIds();

    WindowLimiter openChannel( int id, KeyedCipher kd );

    /**
     * Takes a WindowLimiter, such as one returned by openChannel.
     */
    ProtocolNegotiator negotiate(WindowLimiter wl, PayloadCodec pc);

    DataFrameSink getErrors();

    ProtocolVersion getVersion();
}
