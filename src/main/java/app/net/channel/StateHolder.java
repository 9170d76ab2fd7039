package app.net.channel;

import codec.bytes.ByteString;
import app.framing.channel.FrameChannel;

/**
 * A frame channel that also carries opaque state bytes, which can be read and replaced.
 */
public interface StateHolder extends FrameChannel {

    ByteString getState();

    void setState(ByteString state);

}
