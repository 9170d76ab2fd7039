package app.net.channel;

import codec.bytes.ByteString;
import app.framing.channel.FrameChannel;

import java.io.IOException;

/**
 * A frame channel whose frames can be received and sent.
 */
public interface StateHolder extends FrameChannel {

    ByteString receive() throws IOException, InterruptedException;

    void send(ByteString state) throws IOException;

}
