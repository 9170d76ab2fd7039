/*
 * Channel of DataFrame messages: receive yields a decoded frame and send encodes one. Each method
 * declares the session error types that callers must handle.
 */
package app.transport.link.adapter;

import app.framing.Channel;
import app.session.error.ChainedException;
import app.session.error.IoException;
import app.session.error.SessionFailureException;
import app.session.error.ValidationException;
import protocol.frames.DataFrame;

public interface Adapter extends Channel<DataFrame> {

    DataFrame receive() throws ValidationException, IoException, SessionFailureException, InterruptedException;

    void send(DataFrame message) throws ValidationException, IoException, ChainedException;
}
