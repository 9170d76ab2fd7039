package protocol.spi;

import crypto.primitive.KeyedCipher;
import protocol.frames.ProtocolVersion;

public interface ProtocolFactory
{
    SessionIdCallback getSessionIds();

    WindowLimiter openChannel( int blockSize, KeyedCipher cipher );

    /**
     * Takes a WindowLimiter, such as one returned by openChannel.
     */
    ProtocolNegotiator negotiate(WindowLimiter codec, PayloadCodec cipher);

    DataFrameSink getErrors();

    ProtocolVersion getVersion();
}
