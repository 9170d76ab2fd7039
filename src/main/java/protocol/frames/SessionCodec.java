/*
 * Contract for building request, handshake and data frame messages from bytes; the handshake takes
 * its channel as a plain int, the data frame as a ChannelId.
 */
package protocol.frames;

import codec.bytes.ByteString;
import d.c.c.b.b.f.error.FrameCreationException;

public interface SessionCodec
{
    FrameMessage createRequestFrame( ByteString request ) throws FrameCreationException;

    FrameMessage createHandshakeFrame( SequenceNumber sequence, int channelId, ByteString data ) throws FrameCreationException;

    FrameMessage createDataFrame(SequenceNumber sequence, ChannelId channelId, ByteString message ) throws FrameCreationException;
}
