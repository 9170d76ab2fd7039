/*
 * Runs the session handshake over a core Channel. Each step builds an outgoing frame, configures
 * the channel's transport to wait for a SESSION_HANDSHAKE frame, sends the frame through the
 * encryptor, then blocks in receive and parses the reply. initiate encodes KeyExchangeParams with
 * the peer parser from the link settings and frames it as a request, while respond frames a
 * received handshake frame with the record codec and waits on the next channel number. Replies
 * must carry the initiator flag and frames given to respond must not, and remote error codes are
 * logged and rethrown.
 */
package app.session.handshake.impl;

import app.transport.config.LinkOptions;
import app.transport.config.LinkSettings;
import app.session.error.ChainedException;
import app.session.error.ErrorCodeException;
import app.session.error.IoException;
import app.session.error.ProtocolException;
import app.session.error.SessionException;
import app.session.error.SessionFailureException;
import app.session.error.TimeoutException;
import app.session.error.ValidationException;
import app.session.core.Channel;
import app.session.core.Encryptor;
import app.session.core.Transport;
import app.session.handshake.HandshakeHandler;
import protocol.frames.ChannelId;
import protocol.frames.FrameMessage;
import protocol.frames.FrameType;
import protocol.frames.SequenceNumber;
import protocol.frames.SessionCodec;
import d.c.c.b.b.f.error.FrameCreationException;
import app.handshake.frame.HandshakeFrame;
import app.handshake.frame.KeyExchangeParams;
import app.handshake.cipher.HandshakeParser;
import app.buffer.error.BufferException;
import codec.util.Preconditions;
import codec.bytes.ByteString;

public class HandshakeHandlerImpl implements HandshakeHandler {

    // static state

    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(HandshakeHandlerImpl.class);

    // instance state

    private final Channel channel;
    /**
     * Supplies the peer parser used by initiate and the delay and retry options used for every
     * wait.
     */
    private final LinkSettings config;
    /**
     * Builds both the request frames and the handshake frames.
     */
    private final SessionCodec recordCodec;

    // constructor

    public HandshakeHandlerImpl(Channel channel, LinkSettings config,
                                SessionCodec recordCodec) {
        Preconditions.checkNotNull(channel);
        Preconditions.checkNotNull(config);
        Preconditions.checkNotNull(recordCodec);

        this.channel = channel;
        this.config = config;
        this.recordCodec = recordCodec;
    }

    // contract

    @Override
    public HandshakeFrame initiate(KeyExchangeParams request)
            throws ProtocolException, ValidationException,
            IoException, ErrorCodeException, ChainedException,
            SessionException, SessionFailureException, TimeoutException, InterruptedException {
        Preconditions.checkNotNull(request);

        try {
            Encryptor handler = channel.getEncryptor();

            LOG.debug("creating session request - {}", request);

            FrameMessage shr = encodeRequest(request);

            // The session id is left null here, and the reply is awaited on the same channel id as
            // the outgoing request frame.
            Transport transport = prepareTransport(FrameType.SESSION_HANDSHAKE,
                    null, shr.getHeader().getChannel());

            LOG.debug("sending: {}", shr);

            handler.encrypt(shr);

            FrameMessage frame = transport.receive();

            LOG.debug("received: {}", frame);

            return parseResponse(frame);

        } catch (ErrorCodeException e) {
            // Only ErrorCodeException is intercepted, to log the remote code; it is rethrown
            // unchanged, and every other failure propagates directly.
            LOG.info("SHR failed with remote error - {}", e.getErrorCode());
            throw e;
        }
    }

    @Override
    public HandshakeFrame respond(HandshakeFrame request)
            throws ProtocolException, ValidationException,
            IoException, ErrorCodeException, ChainedException,
            SessionException, SessionFailureException, TimeoutException, InterruptedException {
        Preconditions.checkNotNull(request);

        try {

            Encryptor handler = channel.getEncryptor();

            // The request step doubles as the channel number base.
            int number = request.getStep();

            LOG.debug("creating session handshake - {}", number);

            // buildFrame rejects a request that already carries the initiator flag.
            FrameMessage shs = buildFrame(request);

            // the reply is awaited under the next number
            ChannelId channelNo = new ChannelId(number + 1);

            // E.g. step 4 waits on channel id 5, under the request's session id.
            Transport transport = prepareTransport(FrameType.SESSION_HANDSHAKE,
                    request.getSessionId(), channelNo);

            handler.encrypt(shs);

            LOG.debug("sent: {}", shs);

            FrameMessage frame = transport.receive();

            LOG.debug("recv: {}", frame);

            // A reply without the initiator flag makes parseResponse throw
            // IllegalArgumentException, which is not caught in this method.
            return parseResponse(frame);
        } catch (ErrorCodeException e) {
            LOG.info("SHS failed with remote error - {}", e.getErrorCode());
            throw e;
        }
    }

    // utils

    private HandshakeFrame parseResponse(FrameMessage frame) {
        HandshakeFrame response = HandshakeFrame.parse(frame);

        // Every reply must carry the initiator flag, and a frame without it is treated as having
        // no response.
        if (!response.isInitiator()) {
            throw new IllegalArgumentException(
                    "invalid SHS frame: no response");
        }

        return response;
    }

    private FrameMessage buildFrame(HandshakeFrame request)
            throws ProtocolException {
        Preconditions.checkNotNull(request);

        // This IllegalArgumentException is thrown outside the try below, so it reaches the caller
        // unwrapped rather than as ProtocolException.
        if (request.isInitiator()) {
            throw new IllegalArgumentException(
                    "got invalid SHS: "+request);
        }

        try {

            // The frame carries the request's session id, step and data unchanged.
            return recordCodec.createHandshakeFrame(request.getSessionId(),
                    request.getStep(), request.getData());

        } catch (FrameCreationException | RuntimeException e) {
            throw new ProtocolException("failed to create SHS frame ", e);
        }
    }

    private FrameMessage encodeRequest(KeyExchangeParams request)
            throws ProtocolException, ChainedException {
        // The parser comes from the configured codec's peer, so encoding follows the link
        // settings.
        HandshakeParser parser = config.getCodec().getPeer().getParser();

        ByteString data;

        try {

            byte[] bytes = parser.encode(request);
            data = ByteString.wrap(bytes);

        } catch (BufferException | RuntimeException e) {
            // Encoding failures become ChainedException and framing failures become
            // ProtocolException, so callers can tell the two stages apart.
            throw new ChainedException("failed to encode SHR", e);
        }

        try {

            return recordCodec.createRequestFrame(data);

        } catch (FrameCreationException | RuntimeException e) {
            throw new ProtocolException("failed to create SHR frame ", e);
        }
    }

    /**
     * Reconfigures the channel's transport in place and returns it. The timeout is the configured
     * delay and the receive attempts are the configured max retries, while the frame type, session
     * id and channel id come from the caller. Unlike data waits, nothing is added to the timeout.
     */
    protected Transport prepareTransport(FrameType type,
                                     SequenceNumber session,
                                     ChannelId channel) {
        Transport transport = this.channel.getTransport();

        LinkOptions cfg = config.getOptions();

        transport.setTimeout(cfg.getDelay());
        transport.setReceiveAttempts(cfg.getMaxRetries());
        transport.setFrameType(type);
        // initiate passes null here, and the value is set on the transport as given.
        transport.setSessionId(session);
        transport.setTaNumber(channel);

        return transport;
    }
}
