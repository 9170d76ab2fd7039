/*
 * Builds outgoing session frames. Each public method fills a SessionHeader with a frame type,
 * sequence number and channel, then hands it and the payload to buildFrame. buildFrame asks the
 * FrameFactory for an AuthBlock made from the payload and pairs it with the header in a
 * FrameMessage. The factory is the only state kept, fixed at construction, and every frame built
 * through the public methods carries a false last flag.
 */
package d.c.c.b.b.f.frames;

import codec.bytes.ByteString;
import protocol.frames.AuthBlock;
import protocol.frames.ChannelId;
import protocol.frames.FrameMessage;
import protocol.frames.FrameType;
import protocol.frames.SequenceNumber;
import protocol.frames.SessionCodec;
import protocol.frames.SessionHeader;
import protocol.spi.SessionIdCallback;
import d.c.c.b.b.f.o.padding.FrameFactory;
import d.c.c.b.b.f.error.FrameCreationException;

import static codec.util.Preconditions.checkNotNull;

public class SessionFrameBuilder implements SessionCodec {

    private final FrameFactory frameFactory;

    public SessionFrameBuilder(FrameFactory frameFactory, SessionIdCallback callback) {
        checkNotNull(frameFactory);
        checkNotNull(callback);
        this.frameFactory = frameFactory;
    }

    /**
     * Builds the session request frame.
     *
     * @param request application payload
     */
    @Override
    public FrameMessage createRequestFrame(final ByteString request) throws FrameCreationException {
        checkNotNull(request);
        // A session request always goes out as sequence zero on channel one, whatever the payload.
        final SequenceNumber sequence = SequenceNumber.ZERO;
        final ChannelId channelId = ChannelId.ONE;
        SessionHeader header = new SessionHeader(false, FrameType.SESSION_REQUEST,
                sequence, channelId);
        return buildFrame(header, request);
    }

    @Override
    public FrameMessage createHandshakeFrame(SequenceNumber sequence, int channelId, final ByteString data) throws FrameCreationException {
        // Public handshakes always pass false as the last flag; a subclass can call buildHandshake
        // with true.
        return buildHandshake(false, sequence, channelId, data);
    }

    @Override
    public FrameMessage createDataFrame(SequenceNumber sequence, ChannelId channelId,
                                     ByteString message) throws FrameCreationException {
        // The message itself is null-checked later, in buildFrame.
        checkNotNull(sequence);
        checkNotNull(channelId);
        SessionHeader header = new SessionHeader(false, FrameType.DATA, sequence, channelId);
        return buildFrame(header, message);
    }

    protected FrameMessage buildHandshake(boolean last, SequenceNumber sequence, int channelId,
                                          ByteString data) throws FrameCreationException {
        checkNotNull(sequence);
        checkNotNull(data);

        // The raw channel number is wrapped here, unlike createDataFrame, which receives a
        // ChannelId.
        ChannelId cid = new ChannelId(channelId);
        SessionHeader header = new SessionHeader(last, FrameType.SESSION_HANDSHAKE,
                sequence, cid);
        return buildFrame(header, data);
    }

    /**
     *
     * @param header to be build
     * @param payload constant data portion by default (immutable)
     * @throws FrameCreationException
     */
    protected FrameMessage buildFrame(SessionHeader header, final ByteString payload)
                                                            throws FrameCreationException {
        checkNotNull(header);
        checkNotNull(payload);
        try {
            // Any RuntimeException from the factory is rethrown below as the checked
            // FrameCreationException, with the original kept as cause.
            final AuthBlock authBlock = frameFactory.createFrame(payload);
            return new FrameMessage(header, authBlock);
        } catch (RuntimeException e) {
            throw new FrameCreationException("failed to create frame", e);
        }
    }
}
