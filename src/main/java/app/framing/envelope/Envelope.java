package app.framing.envelope;

import app.buffer2.Tagged;
import codec.util.Preconditions;
import app.framing.Payload;
import app.reflect.ReflectiveModel;

/**
 * A data envelope usually carrying meta data such as timestamp and source/destination tags.
 * This particular token implementation carries input and output tags.
 * @param <P> data payload type
 */
public class Envelope<P> extends ReflectiveModel implements Payload<P> {

    /** payload data */
    protected final P payload;

    /** outbound (destination) tag */
    protected final Tagged outbound;

    /** inbound (source) tag */
    protected final Tagged inbound;

    /**
     * Creates an instance for the specified data and meta properties.
     * @param inbound source tag for the receiving device
     * @param outbound destination tag
     * @param timestamp data timestamp; not stored
     * @param payload payload data; cannot be null
     */
    public Envelope(
            final Tagged inbound,
            final Tagged outbound,
            final long timestamp,
            final P payload)
    {
        // Only the payload is checked; either tag may be null.
        Preconditions.checkNotNull(payload);

        // The timestamp is not kept, so the reflective equals, hashCode and toString cover only
        // the payload and the two tags.
        this.payload = payload;
        this.outbound = outbound;
        this.inbound = inbound;
    }

    ////////////////      Payload     \\\\\\\\\\\\\\\\

    @Override
    public P getPayload() {
        return payload;
    }
}
