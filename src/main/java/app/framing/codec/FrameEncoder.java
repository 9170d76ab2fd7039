package app.framing.codec;

import codec.bytes.ByteString;

/**
 * An encoder of unframed data
 */
public interface FrameEncoder {

    /**
     * Encode the specified payload.
     * @param payload payload to encode
     * @return encoded payload
     */
    byte[] encode(final ByteString payload);
}
