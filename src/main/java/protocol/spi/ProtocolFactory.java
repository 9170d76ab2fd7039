/*
 * Factory for one protocol version's parts: a session id codec, a window limiter, a frame codec,
 * and a negotiator built from a limiter plus a payload codec.
 */
package protocol.spi;

import crypto.primitive.KeyedCipher;
import protocol.frames.ProtocolVersion;

public interface ProtocolFactory
{
    SessionIdCallback createSessionIdCodec();

    WindowLimiter createPayloadCodec( int blockSize, KeyedCipher cipher );

    /**
     * Takes a WindowLimiter, such as one returned by createPayloadCodec.
     */
    ProtocolNegotiator createFrameProcessor(WindowLimiter codec, PayloadCodec cipher);

    DataFrameSink createFrameCodec();

    ProtocolVersion getVersion();
}
