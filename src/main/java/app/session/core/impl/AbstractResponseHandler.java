/*
 * Checks and decodes encrypted response frames against values stored through the HandlerConfig
 * setters. parseResponse first runs the given ErrorListener. It then compares the header's
 * sequence and channel ID with sessionId and taNumber, where those are set. An ERROR-typed frame
 * is decoded with the peer session's negotiator and thrown as ErrorCodeException. Any other frame
 * must match frameType, if set, before this handler's own negotiator decodes it. Subclasses supply
 * the frames and use createTimer, which asks the settings' policy for a timer.
 */
package app.session.core.impl;

import app.buffer.error.BufferException;
import app.handshake.session.Session;
import app.session.core.HandlerConfig;
import app.session.error.ErrorCodeException;
import app.session.error.IoException;
import app.session.error.SessionException;
import app.session.error.SessionFailureException;
import app.util.timer.Timer;
import codec.util.Preconditions;
import protocol.frames.ChannelId;
import protocol.frames.DataFrame;
import protocol.frames.ErrorListener;
import protocol.frames.Frame;
import protocol.frames.FrameMessage;
import protocol.frames.FrameType;
import protocol.frames.SequenceNumber;
import protocol.frames.SessionId;
import d.c.c.b.b.f.error.InvalidHeaderException;
import protocol.spi.ProtocolNegotiator;
import protocol.spi.SessionIdCallback;
import tls.handshake.errors.HandshakeInvalidatedException;

public abstract class AbstractResponseHandler implements HandlerConfig {
    protected final Session settings;
    protected final ProtocolNegotiator negotiator;
    /**
     * Stays 0 until setTimeout is called, since setTimeout accepts only positive values.
     */
    protected int timeout = 0;
    /**
     * A null in this field or the next two makes parseResponse skip that check.
     */
    protected SequenceNumber sessionId = null;
    protected ChannelId taNumber = null;
    protected FrameType frameType = null;

    public AbstractResponseHandler(ProtocolNegotiator negotiator, Session settings) {
        Preconditions.checkNotNull(settings);
        Preconditions.checkNotNull(negotiator);
        this.settings = settings;
        this.negotiator = negotiator;
    }

    /**
     * Error frames are decoded with the peer session's negotiator, not the handler's own one. An
     * invalidated handshake becomes IoException. A decode or read failure becomes
     * SessionFailureException carrying the frame header.
     */
    private SessionId decodeError(DataFrame encryptedFrame) throws IoException, SessionFailureException {
        Preconditions.checkNotNull(encryptedFrame);
        crypto.session.Session session = this.settings.getPeer().getSession();
        SessionIdCallback errorCodec = this.settings.getErrorCodec();

        ProtocolNegotiator sessionNegotiator;
        try {
            sessionNegotiator = session.getNegotiator();
        } catch (HandshakeInvalidatedException e) {
            throw new IoException(e);
        }

        try {
            FrameMessage decoded = sessionNegotiator.decode(encryptedFrame);
            // The decoded payload's key is what the error codec turns into a SessionId.
            return errorCodec.read(decoded.getPayload().getKey());
        } catch (RuntimeException | BufferException e) {
            throw new SessionFailureException("failed to decode error frame: " + encryptedFrame.getFrame(), e);
        }
    }

    @Override
    public void setTaNumber(ChannelId taNumber) {
        this.taNumber = taNumber;
    }

    @Override
    public void setTimeout(int timeout) {
        // Zero and negative values are rejected, so a stored timeout is always at least 1.
        Preconditions.checkPositive(timeout);
        this.timeout = timeout;
    }

    @Override
    public void setFrameType(FrameType type) {
        this.frameType = type;
    }

    @Override
    public void setSessionId(SequenceNumber sessionId) {
        this.sessionId = sessionId;
    }

    protected Timer createTimer(long timeout) {
        return this.settings.getPolicy().newTimer(timeout);
    }

    protected FrameMessage parseResponse(DataFrame encryptedResponse, ErrorListener validator)
            throws SessionException, IoException, ErrorCodeException, SessionFailureException {
        Preconditions.checkNotNull(validator);
        Preconditions.checkNotNull(encryptedResponse);

        // Validation runs before any header check. A rejection by the listener, whether
        // InvalidHeaderException or a runtime exception, becomes SessionException.
        try {
            validator.validate(encryptedResponse);
        } catch (InvalidHeaderException | RuntimeException e) {
            throw new SessionException("invalid response frame", e);
        }

        Frame header = encryptedResponse.getFrame();
        // Example: with sessionId set and taNumber null, a frame with a different sequence fails
        // here, and a frame with a matching sequence skips the channel check.
        if (this.sessionId != null && !this.sessionId.equals(header.getSequence())) {
            throw new SessionException("unexpected session ID: " + header);
        } else if (this.taNumber != null && !this.taNumber.equals(header.getChannelId())) {
            throw new SessionException("unexpected TA number - exp: " + this.taNumber + "; got: " + header);
        } else {
            // The ERROR check comes before the frameType check, so an error frame becomes
            // ErrorCodeException even when another type is expected.
            if (FrameType.ERROR.equals(header.getFrameType())) {
                SessionId error = this.decodeError(encryptedResponse);
                throw new ErrorCodeException(error);
            } else if (this.frameType != null && !this.frameType.equals(header.getFrameType())) {
                throw new SessionException("unexpected type: " + header);
            } else {
                try {
                    return this.negotiator.decode(encryptedResponse);
                } catch (BufferException e) {
                    throw new SessionFailureException("failed to decode: " + header, e);
                }
            }
        }
    }
}
