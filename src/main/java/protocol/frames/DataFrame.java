package protocol.frames;

import app.reflect.ReflectiveBase;
import codec.bytes.ByteString;
import codec.util.Preconditions;

/**
 * Holds a frame with its body, mac and digest. All four are set once and never change, so the
 * getters never return null.
 */
public  class DataFrame extends ReflectiveBase
{
    protected final Frame frame;
    protected final ByteString body;
    protected final ByteString mac;
    protected final ByteString digest;

    /**
     * None of the four arguments may be null. Empty byte strings are not rejected here.
     */
    public DataFrame( Frame frame, ByteString body, ByteString mac, ByteString digest )
    {
        Preconditions.checkNotNull(frame);
        Preconditions.checkNotNull(body);
        Preconditions.checkNotNull(mac);
        Preconditions.checkNotNull(digest);

        this.frame = frame;
        this.body = body;
        this.mac = mac;
        this.digest = digest;
    }

    public Frame getFrame()
    {
        return frame;
    }

    public ByteString getBody()
    {
        return body;
    }

    public int getBodyLength()
    {
        return body.length();
    }

    public ByteString getMac()
    {
        return mac;
    }

    public int getMacLength()
    {
        return mac.length();
    }

    public ByteString getDigest()
    {
        return digest;
    }
}
