/*
 * Base for session channels that holds a non-null Session context and offers helpers to size-check
 * outgoing data, turn it into a frame through the context, and read the link options. encodeFrame
 * runs the length check before framing, so data longer than the limit never reaches the context's
 * sendData.
 */
package app.session.api.impl;

import app.transport.config.LinkOptions;
import app.session.api2.Session;
import app.session.api.error.SessionClosedException;
import app.session.error.ProtocolException;
import app.session.error.SizeLimitException;
import app.session.api.ContextHolder;
import protocol.frames.FrameMessage;
import d.c.c.b.b.f.error.FrameCreationException;
import codec.util.Preconditions;
import codec.bytes.ByteString;

public abstract class BaseSessionChannel implements ContextHolder {

    protected final Session context;

    // constructor

    public BaseSessionChannel(Session context) {
        Preconditions.checkNotNull(context);
        this.context = context;
    }

    // contract

    @Override
    public Session getContext() { return context; }

    // utils

    protected void checkLength(ByteString data)
            throws SizeLimitException, SessionClosedException {
        Preconditions.checkNotNull(data);
        // Data longer than the context's max data length is rejected; exactly that length passes.
        int max = context.getMaxDataLength();

        int len = (data != null) ? data.length() : 0;

        if (len > max) {
            throw new SizeLimitException(max, len);
        }
    }

    protected FrameMessage encodeFrame(ByteString data)
            throws ProtocolException, SizeLimitException,
            SessionClosedException {
        checkLength(data);
        try {
            // Frame creation errors and unchecked failures are rewrapped as ProtocolException,
            // while SizeLimitException and SessionClosedException from checkLength propagate
            // unchanged.
            return context.sendData(data);
        } catch (FrameCreationException | RuntimeException e) {
            throw new ProtocolException(e);
        }
    }

    protected LinkOptions getConfig() throws SessionClosedException {
        // Options are read through the context's settings on every call rather than cached.
        return context.getSettings().getOptions();
    }
}
