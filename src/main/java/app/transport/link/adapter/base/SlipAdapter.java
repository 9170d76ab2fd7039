/*
 * Moves DataFrame messages over a frame channel. receive reads one buffer and decodes it with the
 * codec; send encodes a frame and writes the bytes to the channel. Both methods turn buffer,
 * decode, I/O and runtime failures into the session error types, so callers do not see those
 * exceptions directly.
 */
package app.transport.link.adapter.base;

import app.buffer.error.BufferException;
import app.codec.error.DecodeException;
import app.framing.channel.FrameChannel;
import app.session.error.ChainedException;
import app.session.error.IoException;
import app.session.error.SessionFailureException;
import app.session.error.ValidationException;
import app.transport.link.adapter.Adapter;
import codec.bytes.AbstractBytes;
import codec.bytes.ByteString;
import codec.util.Preconditions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import protocol.frames.DataFrame;
import protocol.spi.DataFrameSink;

import java.io.IOException;

public class SlipAdapter implements Adapter {

    private static final Logger LOG = LoggerFactory.getLogger(SlipAdapter.class);

    private final DataFrameSink codec;
    private final FrameChannel channel;

    public SlipAdapter(DataFrameSink codec, FrameChannel channel) {
        Preconditions.checkNotNull(codec);
        Preconditions.checkNotNull(channel);

        this.codec = codec;
        this.channel = channel;
    }

    @Override
    public DataFrame receive() throws ValidationException, IoException, SessionFailureException, InterruptedException {

        try {
            AbstractBytes buffer = channel.receive();
            // A null or empty buffer yields null instead of a frame, so callers must treat null as
            // no data.
            if (buffer == null || buffer.length() == 0)
                return null;

            if (LOG.isTraceEnabled())
                LOG.debug("received: {}", buffer);
            else if (LOG.isDebugEnabled())
                LOG.debug("received {} bytes", buffer.length());

            return codec.decode(buffer);

        } catch (BufferException ex) {
            // A buffer fault on receive is a session failure, whereas the same fault on send
            // becomes a ChainedException.
            throw new SessionFailureException(ex);
        } catch (DecodeException ex) {
            // Bytes that fail to decode are reported as a validation error.
            throw new ValidationException("broken pipe", ex);
        } catch (IOException ex) {
            throw new IoException(ex);
        } catch (RuntimeException ex) {
            // Unexpected runtime faults are wrapped twice, so they surface as an I/O error that
            // keeps the original cause.
            throw new IoException(new IOException("internal error", ex));
        }
    }

    /**
     * Passes the value straight to the frame channel without checking it.
     */
    @Override
    public void setWindow(int timeout) {
        channel.setWindow(timeout);
    }

    @Override
    public void send(DataFrame message) throws ValidationException, IoException, ChainedException {

        Preconditions.checkNotNull(message);

        try {
            ByteString buffer = ByteString.wrap(codec.encode(message));
            if (LOG.isTraceEnabled())
                LOG.debug("sending: {}", buffer);
            else if (LOG.isDebugEnabled())
                LOG.debug("sending {} bytes", buffer.length());

            channel.send(buffer);
        } catch (BufferException ex) {
            throw new ChainedException(ex);
        } catch (DecodeException ex) {
            throw new ValidationException("broken pipe", ex);
        } catch (IOException ex) {
            throw new IoException(ex);
        } catch (RuntimeException ex) {
            throw new IoException(new IOException("internal error", ex));
        }
    }
}
