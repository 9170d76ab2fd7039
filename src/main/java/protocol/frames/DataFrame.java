package protocol.frames;

import app.reflect.ReflectiveBase;
import codec.bytes.ByteString;
import codec.util.Preconditions;

/**
 * Holds a frame with its header bytes, payload data and tag. All four are set once and never
 * change, so the getters never return null.
 */
public  class DataFrame extends ReflectiveBase
{
    protected final Frame frame;
    protected final ByteString headerData;
    protected final ByteString payloadData;
    protected final ByteString tag;

    /**
     * None of the four arguments may be null. Empty byte strings are not rejected here.
     */
    public DataFrame( Frame frame, ByteString headerData, ByteString payloadData, ByteString tag )
    {
        Preconditions.checkNotNull(frame);
        Preconditions.checkNotNull(headerData);
        Preconditions.checkNotNull(payloadData);
        Preconditions.checkNotNull(tag);

        this.frame = frame;
        this.headerData = headerData;
        this.payloadData = payloadData;
        this.tag = tag;
    }

    public Frame getFrame()
    {
        return frame;
    }

    public ByteString getHeaderData()
    {
        return headerData;
    }

    public int getHeaderLength()
    {
        return headerData.length();
    }

    public ByteString getPayloadData()
    {
        return payloadData;
    }

    public int getPayloadLength()
    {
        return payloadData.length();
    }

    public ByteString getTag()
    {
        return tag;
    }
}
