/*
 * Declares the two handshake exchanges. initiate sends a key-exchange request and returns the
 * peer's handshake frame, and respond answers a received handshake frame and returns the next one.
 * Both block until a reply arrives, which is why they can be interrupted, and they report
 * protocol, validation, I/O, remote error code and timeout failures as separate checked
 * exceptions.
 */
package app.session.handshake;

import app.session.error.ChainedException;
import app.session.error.ErrorCodeException;
import app.session.error.IoException;
import app.session.error.ProtocolException;
import app.session.error.SessionException;
import app.session.error.SessionFailureException;
import app.session.error.TimeoutException;
import app.session.error.ValidationException;
import app.handshake.frame.HandshakeFrame;
import app.handshake.frame.KeyExchangeParams;

public interface HandshakeHandler {

    HandshakeFrame initiate(KeyExchangeParams request)
            throws ProtocolException, ValidationException,
            IoException, ErrorCodeException, ChainedException,
            SessionException, SessionFailureException, TimeoutException, InterruptedException;

    HandshakeFrame respond(HandshakeFrame request)
            throws ProtocolException, ValidationException,
            IoException, ErrorCodeException, ChainedException,
            SessionException, SessionFailureException, TimeoutException, InterruptedException;

}
