package protocol.spi;

import app.buffer.error.BufferException;
import codec.bytes.ByteString;

public interface PayloadCodec
{
    int frameSize( int payloadSize );

    /**
     * Both decode and encode can fail with the checked BufferException.
     */
    ByteString decode( ByteString ad ) throws BufferException;

    void encode( ByteString payload, ByteString body ) throws BufferException;
}
