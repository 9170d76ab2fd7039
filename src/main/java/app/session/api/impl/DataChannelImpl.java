/*
 * Sends data requests and waits for their responses over a core Channel, using the Session context
 * for size limits, framing and the session id. exchange chains sendRequest, which frames the data
 * and hands it to the channel's encryptor, with waitForResponse. waitForResponse configures the
 * channel's transport for a DATA frame on the returned ChannelId and then blocks in receive.
 * Unchecked exceptions in either step are rewrapped as SessionBaseException, and checked
 * exceptions propagate as declared.
 */
package app.session.api.impl;

import app.transport.config.LinkOptions;
import app.session.api2.Session;
import app.session.error.SessionBaseException;
import app.session.error.ValidationException;
import app.session.api.RequestChannel;
import app.session.core.Channel;
import app.session.core.Encryptor;
import app.session.core.Transport;
import protocol.frames.ChannelId;
import protocol.frames.FrameMessage;
import protocol.frames.FrameType;
import codec.util.Preconditions;
import codec.bytes.ByteString;

public class DataChannelImpl extends BaseSessionChannel
        implements RequestChannel {

    // <editor-fold "instance state" />

    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(DataChannelImpl.class);

    /**
     * Supplies the encryptor used to send and the transport used to receive.
     */
    private final Channel channel;

    // </editor-fold>

    // <editor-fold "constructor" />

    public DataChannelImpl(Channel channel, Session context) {
        super(context);
        Preconditions.checkNotNull(channel);

        this.channel = channel;
    }

    // </editor-fold>

    // <editor-fold "DataChannel contract" />

    @Override
    public ByteString exchange(ByteString data, int attempts)
            throws SessionBaseException, ValidationException, InterruptedException {
        Preconditions.checkNotNull(data);
        // attempts must be non-negative; it is later added to the timeout, not used as a retry
        // count.
        Preconditions.checkNonNegative(attempts);

        ChannelId channelId = sendRequest(data);

        return waitForResponse(attempts, channelId);
    }

    // </editor-fold>

    // <editor-fold "RequestChannel contract" />

    @Override
    public ChannelId sendRequest(ByteString data)
            throws SessionBaseException, ValidationException {
        Preconditions.checkNotNull(data);

        try {
            Encryptor handler = channel.getEncryptor();

            FrameMessage message = encodeFrame(data);

            LOG.debug("sending data request: {}", message);

            // Handing the frame to the encryptor is the send step, and the channel id is then read
            // from the frame header so the caller can wait on it.
            handler.encrypt(message);

            return message.getHeader().getChannel();

        } catch (RuntimeException e) {
            // Only RuntimeExceptions are wrapped here; the checked size and protocol errors from
            // encodeFrame pass through.
            throw new SessionBaseException("internal error", e);
        }
    }

    @Override
    public ByteString waitForResponse(int attempts, ChannelId channelId)
            throws SessionBaseException, ValidationException, InterruptedException {
        Preconditions.checkNonNegative(attempts);
        try {
            Transport transport = channel.getTransport();

            LinkOptions cfg = getConfig();

            // The timeout is the configured window plus the caller's attempts, e.g. window 5
            // and attempts 3 give 8.
            int timeout = cfg.getWindow() + attempts;
            // The receive retry count comes only from the configuration and does not depend on
            // attempts.
            int maxRetries = cfg.getMaxRetries();

            // All five transport settings are written before receive, so none of them keeps a
            // value set by an earlier wait.
            transport.setTimeout(timeout);
            transport.setFrameType(FrameType.DATA);
            transport.setSessionId(context.getSessionId());
            transport.setTaNumber(channelId);
            transport.setReceiveAttempts(maxRetries);

            LOG.debug("waiting for data response..");

            FrameMessage message = transport.receive();

            LOG.debug("received response: {}", message);

            // The response bytes are taken from the payload's key.
            return message.getPayload().getKey();

        } catch (RuntimeException e) {
            throw new SessionBaseException("internal error", e);
        }
    }

    // </editor-fold>

}
