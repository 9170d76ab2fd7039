/*
 * Splits the round trip into a send step that returns a ChannelId and a wait step that takes that
 * id back to receive the reply.
 */
package app.session.api;

import app.session.error.SessionBaseException;
import app.session.error.ValidationException;
import protocol.frames.ChannelId;
import codec.bytes.ByteString;

public interface RequestChannel extends DataChannel {

    ChannelId sendRequest(ByteString frame)
            throws SessionBaseException, ValidationException;

    /**
     * DataChannelImpl.exchange passes the ChannelId that sendRequest returned.
     */
    ByteString waitForResponse(int attempts, ChannelId channel)
            throws SessionBaseException, ValidationException, InterruptedException;
}
