/*
 * Setters for the channel, timeout, frame type and session sequence that incoming responses are
 * checked against.
 */
package app.session.core;

import protocol.frames.ChannelId;
import protocol.frames.FrameType;
import protocol.frames.SequenceNumber;

public interface HandlerConfig {
    void setTaNumber(ChannelId taNumber);

    void setTimeout(int timeout);

    void setFrameType(FrameType frameType);

    void setSessionId(SequenceNumber sessionId);
}
