package app.framing.channel;

import codec.bytes.ByteString;
import app.framing.Channel;

/**
 * A framed binary channel.  Data is sent and received in byte array frames.
 * Received data may be presented in chunks that are assembled by the channel
 * as frames.  Transmitted data may be encoded for stream realization such as
 * with a <i>SLIP</i> frame encoding.
 *
 */
public interface FrameChannel extends Channel<ByteString> {

    /**
     * Set the maximum received frame length.
     * A received frame exceeding this value causes a receive error.
     * @param maxLength max length
     */
    void setMaxLength(int maxLength);
}
