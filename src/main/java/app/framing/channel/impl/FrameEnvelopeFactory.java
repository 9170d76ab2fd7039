package app.framing.channel.impl;

import app.buffer2.Tagged;
import codec.bytes.ByteString;
import codec.util.Preconditions;
import app.framing.channel.EnvelopeFactory;
import app.framing.channel.FramePayload;
import app.util.timer.Clock;

/**
 * Base frame envelope factory.
 */
public class FrameEnvelopeFactory implements EnvelopeFactory {

    /** timebase used to establish the envelope timestamp */
    protected final Clock clock;

    /**
     * Creates an instance with the specified timer.
     * @param clock timer used to create the timestamp property
     */
    public FrameEnvelopeFactory(final Clock clock) {
        // The clock is read on every create, so a null one is rejected here instead of on first
        // use.
        Preconditions.checkNotNull(clock);

        this.clock = clock;
    }

    @Override
    public FramePayload create(
            final Tagged inbound,
            final Tagged outbound,
            final ByteString payload) {
        // The timestamp is the clock reading at creation, and it goes through newEnvelope so that
        // subclass overrides receive it.
        return newEnvelope(inbound, outbound, clock.now(), payload);
    }

    /**
     * Creates a new instance for the specified property values.
     * Override to generate subclasses.
     * @param inboundTag source tag for the receiving device
     * @param outboundTag destination tag
     * @param timestamp data timestamp
     * @param payload envelope (frame) payload; cannot be null
     * @return new instance
     */
    public FramePayload newEnvelope(
            final Tagged inboundTag,
            final Tagged outboundTag,
            final long timestamp,
            final ByteString payload) {
        // create always routes through here, so overriding this method changes the type of every
        // envelope created.
        return new FrameEnvelope(inboundTag, outboundTag, timestamp, payload);
    }
}
