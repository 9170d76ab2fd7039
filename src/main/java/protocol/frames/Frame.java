/*
 * Immutable frame descriptor pairing a session header with a protocol version and a 16-bit length;
 * the channel, type, last-flag and sequence getters read through to the header instead of storing
 * their own copies.
 */
package protocol.frames;

import app.reflect.ReflectiveBase;
import codec.util.Preconditions;

public class Frame extends ReflectiveBase
{
    protected final SessionHeader header;
    protected final ProtocolVersion version;
    protected final int length;

    /**
     * The header must be non-null and the length must pass the unsigned 16-bit check, 0 to 65535;
     * the version gets no null check, so getVersion returns null if null was passed.
     */
    public Frame( SessionHeader header, ProtocolVersion version, int length )
    {
        Preconditions.checkNotNull(header);
        Preconditions.checkNotNull(length);
        Preconditions.checkUint16(length);

        this.header = header;
        this.version = version;
        this.length = length;
    }

    public SessionHeader getHeader()
    {
        return header;
    }

    public int getLength()
    {
        return length;
    }

    public ProtocolVersion getVersion()
    {
        return version;
    }

    public ChannelId getChannelId()
    {
        return header.getChannel();
    }

    public FrameType getFrameType()
    {
        return header.getType();
    }

    public boolean isLast()
    {
        return header.isLast();
    }

    public SequenceNumber getSequence()
    {
        return header.getSequence();
    }
}
