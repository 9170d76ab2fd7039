/*
 * Encodes request messages into DataFrames with a ProtocolNegotiator and wraps encoding failures
 * in ChainedException.
 */
package app.session.core.impl;

import app.buffer.error.BufferException;
import app.session.error.ChainedException;
import codec.util.Preconditions;
import protocol.frames.DataFrame;
import protocol.frames.FrameMessage;
import protocol.spi.ProtocolNegotiator;

public abstract class BaseEncryptor {
    protected final ProtocolNegotiator negotiator;

    public BaseEncryptor(ProtocolNegotiator negotiator) {
        Preconditions.checkNotNull(negotiator);
        this.negotiator = negotiator;
    }

    protected DataFrame encodeFrame(FrameMessage requestFrame) throws ChainedException {
        Preconditions.checkNotNull(requestFrame);
        // A header marked last counts as a response. It is refused with an unchecked
        // IllegalArgumentException rather than ChainedException.
        if (requestFrame.getHeader().isLast()) {
            throw new IllegalArgumentException("got response frame");
        } else {
            try {
                return this.negotiator.encode(requestFrame);
            } catch (BufferException | RuntimeException e) {
                throw new ChainedException("failed to encrypt", e);
            }
        }
    }
}
