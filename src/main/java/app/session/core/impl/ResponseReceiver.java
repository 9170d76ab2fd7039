/*
 * Reads one response from the link's adapter and decodes it through parseResponse, retrying on bad
 * frames. receive sets the adapter window and a timer from the configured timeout. It then calls
 * receiveWithRetry, which makes up to maxRetries + 1 attempts while the timer runs. A
 * SessionFailureException or SessionException from an attempt leads to another try. Any other
 * exception leaves the loop and reaches the caller.
 */
package app.session.core.impl;

import app.handshake.session.Session;
import app.session.core.Transport;
import app.session.error.ErrorCodeException;
import app.session.error.IoException;
import app.session.error.SessionException;
import app.session.error.SessionFailureException;
import app.session.error.TimeoutException;
import app.session.error.ValidationException;
import app.transport.link.Link;
import app.transport.link.adapter.Adapter;
import app.util.timer.Timer;
import codec.util.Preconditions;
import lombok.SneakyThrows;
import protocol.frames.DataFrame;
import protocol.frames.ErrorListener;
import protocol.frames.FrameMessage;
import protocol.spi.ProtocolNegotiator;

public class ResponseReceiver extends AbstractResponseHandler implements Transport {

    private static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(ResponseReceiver.class);
    protected final Link link;
    /**
     * 0 means a single attempt.
     */
    private int maxRetries = 0;

    public ResponseReceiver(Link link, ProtocolNegotiator negotiator, Session settings) {
        super(negotiator, settings);
        Preconditions.checkNotNull(link);
        this.link = link;
    }

    private FrameMessage receiveFrame(Adapter adapter, ErrorListener validator)
            throws SessionException, ValidationException, IoException, ErrorCodeException, SessionFailureException, InterruptedException {
        DataFrame encryptedResponse = adapter.receive();
        // A null from the adapter means nothing arrived. It is passed up without parsing.
        return encryptedResponse == null ? null : this.parseResponse(encryptedResponse, validator);
    }

    // Only the error of the latest failed attempt is kept and rethrown.
    @SneakyThrows
    private FrameMessage receiveWithRetry(Adapter adapter, Timer timer) {
        ErrorListener validator = this.settings.getValidator();
        int count = 1;
        // Example: maxRetries 2 gives retries 3, so count runs 1, 2, 3.
        int retries = this.maxRetries + 1;
        SessionFailureException invalidFrame = null;
        SessionException unexpectedFrame = null;
        FrameMessage frame = null;

        // The timer is checked before each attempt. If it has already expired, no attempt is made
        // and the result is TimeoutException.
        while (count <= retries && !timer.isExpired()) {
            log.debug("receiving frame - attempt: {}/{}", count, retries);

            try {
                frame = this.receiveFrame(adapter, validator);
                if (frame == null) {
                    log.debug("nothing received");
                } else {
                    log.debug("successfully received frame: {}", frame);
                }
                // Any attempt that does not throw ends the loop, including one that received null.
                // Example: an invalid frame followed by a null receive exits with frame null and
                // invalidFrame set, so invalidFrame is thrown.
                break;
            } catch (SessionFailureException e) {
                invalidFrame = e;
                log.warn("received invalid frame", invalidFrame);
                // Each catch clears the other variable, so at most one error is set when the loop
                // ends.
                unexpectedFrame = null;
            } catch (SessionException e) {
                unexpectedFrame = e;
                log.warn("received unexpected frame", unexpectedFrame);
                invalidFrame = null;
            }

            ++count;
        }

        // A received frame wins over any earlier error.
        if (frame != null) {
            return frame;
        } else if (invalidFrame != null) {
            throw invalidFrame;
        } else if (unexpectedFrame != null) {
            throw unexpectedFrame;
        } else {
            // Reached when no attempt ran, or when a null receive came with no earlier error.
            throw new TimeoutException("no response");
        }
    }

    @Override
    public FrameMessage receive() throws ValidationException {
        Adapter adapter = this.link.getAdapter();
        // The value from setTimeout is both the adapter timeout and the length of the overall
        // timer, so all attempts share one time budget.
        adapter.setWindow(this.timeout);
        Timer timer = this.createTimer(this.timeout);
        return this.receiveWithRetry(adapter, timer);
    }

    @Override
    public void setReceiveAttempts(int maxRetries) {
        // Zero is allowed and means no retries. Negative counts are rejected.
        Preconditions.checkNonNegative(maxRetries);
        this.maxRetries = maxRetries;
    }
}
