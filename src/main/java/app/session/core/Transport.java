/*
 * Receives decoded response messages and inherits HandlerConfig's setters for what a response must
 * match. setReceiveAttempts sets how many extra tries receive may make, as ResponseReceiver reads
 * it.
 */
package app.session.core;

import app.session.error.ErrorCodeException;
import app.session.error.IoException;
import app.session.error.SessionException;
import app.session.error.SessionFailureException;
import app.session.error.TimeoutException;
import app.session.error.ValidationException;
import protocol.frames.FrameMessage;

public interface Transport extends HandlerConfig {
    FrameMessage receive() throws ValidationException, IoException, ErrorCodeException,
            SessionException, SessionFailureException, TimeoutException, InterruptedException;

    void setReceiveAttempts(int newCount);
}
