/*
 * Encodes a request through BaseEncryptor and writes it to the link's adapter, returning the frame
 * that was sent.
 */
package app.session.core.impl;

import app.session.core.Encryptor;
import app.session.error.ChainedException;
import app.session.error.IoException;
import app.session.error.ValidationException;
import app.transport.link.Link;
import codec.util.Preconditions;
import protocol.frames.DataFrame;
import protocol.frames.FrameMessage;
import protocol.spi.ProtocolNegotiator;

public class RequestSender extends BaseEncryptor implements Encryptor {

    private static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(RequestSender.class);
    protected final Link link;

    public RequestSender(Link link, ProtocolNegotiator negotiator) {
        super(negotiator);
        Preconditions.checkNotNull(link);
        this.link = link;
    }

    @Override
    public DataFrame encrypt(FrameMessage requestFrame) throws ValidationException, IoException, ChainedException {
        // Encoding comes first, so a refused or failing encode throws before anything reaches the
        // adapter.
        DataFrame secFrame = this.encodeFrame(requestFrame);
        log.debug("sending request: {}", secFrame);
        // The adapter is fetched from the link on every call rather than kept in a field.
        this.link.getAdapter().send(secFrame);
        log.debug("successfully sent request");
        // The caller gets the encoded frame, the same object handed to the adapter.
        return secFrame;
    }
}
