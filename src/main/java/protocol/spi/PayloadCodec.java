package protocol.spi;

import app.buffer.error.BufferException;
import codec.bytes.ByteString;

public interface PayloadCodec
{
    int frameSize( int length );

    /**
     * Both sign and verify can fail with the checked BufferException.
     */
    ByteString sign( ByteString data ) throws BufferException;

    void verify( ByteString data, ByteString tag ) throws BufferException;
}
