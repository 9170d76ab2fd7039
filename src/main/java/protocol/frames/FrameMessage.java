/*
 * Immutable pairing of a session header with the auth block it carries, the type the session
 * codec's create methods return; construction rejects a null header or payload.
 */
package protocol.frames;

import app.reflect.ReflectiveBase;
import codec.util.Preconditions;

public class FrameMessage extends ReflectiveBase
{
    protected final SessionHeader header;
    protected final AuthBlock payload;

    public FrameMessage( SessionHeader header, AuthBlock payload )
    {
        Preconditions.checkNotNull(header);
        Preconditions.checkNotNull(payload);

        this.header = header;
        this.payload = payload;
    }

    public SessionHeader getHeader()
    {
        return header;
    }

    public AuthBlock getPayload()
    {
        return payload;
    }
}
