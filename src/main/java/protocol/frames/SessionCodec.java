package protocol.frames;

import codec.bytes.ByteString;
import d.c.c.b.b.f.error.FrameCreationException;

/**
 * Each method builds a FrameMessage and may fail with the checked FrameCreationException.
 */
public interface SessionCodec
{
    FrameMessage open( ByteString key ) throws FrameCreationException;

    FrameMessage sendData( SequenceNumber counter, int window, ByteString tag ) throws FrameCreationException;

    FrameMessage closeChannel(SequenceNumber counter, ChannelId id, ByteString tag ) throws FrameCreationException;
}
