package app.session.core;

import app.session.error.ValidationException;
import protocol.frames.FrameMessage;

/**
 * setReceiveAttempts sets extra attempts; ResponseReceiver makes newCount + 1 attempts in total.
 */
public interface Transport extends HandlerConfig {
    FrameMessage receive() throws ValidationException;

    void setReceiveAttempts(int newCount);
}
