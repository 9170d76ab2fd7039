package protocol.frames;

import codec.bytes.ByteString;
import d.c.c.b.b.f.error.FrameCreationException;

/**
 * Each method builds a FrameMessage and may fail with the checked FrameCreationException.
 */
public interface SessionCodec
{
    FrameMessage open( ByteString request ) throws FrameCreationException;

    FrameMessage sendData( SequenceNumber sequence, int channelId, ByteString data ) throws FrameCreationException;

    FrameMessage closeChannel(SequenceNumber sequence, ChannelId channelId, ByteString message ) throws FrameCreationException;
}
