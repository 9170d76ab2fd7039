package app.framing.channel.impl;

import app.buffer2.Tagged;
import codec.bytes.ByteString;
import app.framing.channel.FramePayload;
import app.framing.envelope.Envelope;

/**
 * A frame envelope carrying a byte string payload and input and output tags.
 */
public class FrameEnvelope extends Envelope<ByteString> implements FramePayload {

    /**
     * Creates an instance for the specified data and meta properties.
     * @param inbound source tag for the receiving device
     * @param outbound destination tag
     * @param timestamp data timestamp
     * @param payload payload data; cannot be null
     */
    public FrameEnvelope(
            final Tagged inbound,
            final Tagged outbound,
            final long timestamp,
            final ByteString payload) {
        // The timestamp reaches the base envelope, which drops it, so two frames that differ only
        // in timestamp compare equal.
        super(inbound, outbound, timestamp, payload);
    }
}
