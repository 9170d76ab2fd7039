package app.framing.channel;

import codec.bytes.ByteString;
import app.framing.Payload;

/**
 * An assembled received or transmit frame payload.
 */
public interface FramePayload extends Payload<ByteString> {}
