/*
 * Immutable header fields of a frame: the last-frame flag, frame type, sequence number and channel
 * id, which Frame exposes through its own getters.
 */
package protocol.frames;

import app.reflect.ReflectiveBase;
import codec.util.Preconditions;

public class SessionHeader extends ReflectiveBase
{
    protected final boolean last;
    protected final FrameType type;
    protected final SequenceNumber sequence;
    protected final ChannelId channel;

    /**
     * Type, sequence and channel are null-checked; last is a primitive and needs no check, so a
     * header that is built successfully has every field set.
     */
    public SessionHeader( boolean last, FrameType type, SequenceNumber sequence, ChannelId channel )
    {
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(sequence);
        Preconditions.checkNotNull(channel);

        this.last = last;
        this.type = type;
        this.sequence = sequence;
        this.channel = channel;
    }

    public ChannelId getChannel()
    {
        return channel;
    }

    public FrameType getType()
    {
        return type;
    }

    public boolean isLast()
    {
        return last;
    }

    public SequenceNumber getSequence()
    {
        return sequence;
    }
}
