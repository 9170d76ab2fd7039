package d.c.c.b.b.f.o.padding;

import codec.bytes.ByteString;
import protocol.frames.AuthBlock;

/**
 * Builds an AuthBlock from message data for a session frame.
 */
public interface FrameFactory {

    /**
     * @param data of authenticated message
     * @return AuthBlock[key, nonce, tag]
     */
    AuthBlock createFrame(ByteString data);
}
