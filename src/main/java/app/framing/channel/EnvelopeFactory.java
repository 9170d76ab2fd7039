package app.framing.channel;

import app.buffer2.Tagged;
import codec.bytes.ByteString;

/**
 * Creates a frame envelope.
 */
public interface EnvelopeFactory {

    /**
     * Creates a new token instance.
     * @param inbound source tag for the receiving device
     * @param outbound destination tag
     * @param payload payload data; cannot be null
     * @return new frame token instance
     */
    FramePayload create(
            final Tagged inbound,
            final Tagged outbound,
            final ByteString payload);
}
