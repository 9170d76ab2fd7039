package protocol.spi;

import app.buffer.error.BufferException;
import codec.bytes.ByteString;

public interface PayloadCodec
{
    int frameSize( int length );

    /**
     * Both decode and encode can fail with the checked BufferException.
     */
    ByteString decode( ByteString data ) throws BufferException;

    void encode( ByteString data, ByteString tag ) throws BufferException;
}
