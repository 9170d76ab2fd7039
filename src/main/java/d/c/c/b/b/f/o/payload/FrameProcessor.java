/*
 * Turns messages into authenticated data frames and back, and works out how much payload fits in a
 * frame. wrap encodes the optional payload and builds a Frame carrying this processor's version
 * and the payload length. It then encodes the header and signs the header bytes followed by the
 * payload bytes to produce the tag. unwrap checks the frame's version and declared length against
 * the payload and decodes the payload. It then verifies the tag over the same header-plus-payload
 * byte sequence. Both public entry points turn runtime exceptions into BufferException, while
 * checked BufferException subtypes pass through unchanged.
 */
package d.c.c.b.b.f.o.payload;

import app.buffer.core.WritableBuffer;
import app.buffer.memory.GrowableBuffer;
import app.buffer.error.BufferException;
import app.buffer.error.ConversionException;
import app.buffer.error.ReadException;
import app.buffer.error.SizeMismatchException;
import codec.util.Preconditions;
import codec.bytes.ByteString;
import protocol.frames.DataFrame;
import protocol.frames.Frame;
import protocol.frames.FrameMessage;
import protocol.frames.ProtocolVersion;
import protocol.frames.SessionHeader;
import protocol.frames.AuthBlock;
import protocol.spi.FrameProvider;
import protocol.spi.PayloadCodec;
import protocol.spi.ProtocolNegotiator;
import protocol.spi.WindowLimiter;
import protocol.spi.errors.VersionMismatchException;
import protocol.spi.errors.WrappedProtocolException;

/**
 * ProtocolNegotiator implementation.
 */
public class FrameProcessor implements ProtocolNegotiator {

    private final ProtocolVersion version;
    private final FrameProvider headerCodec;
    private final PayloadCodec cipher;
    /**
     * Despite its name, this object plays two roles: it decodes and encodes AuthBlock payloads,
     * and it clamps the window size in negotiate.
     */
    private final WindowLimiter payloadCodec;
    /**
     * The constructor sets this to false, and as a private field nothing else in this class
     * changes it, so every unwrap checks the tag.
     */
    private boolean skipVerification;

    /**
     * Constructor.
     *
     * @param version      protocol version
     * @param headerCodec  codec for channel headers
     * @param payloadCodec codec for channel payloads
     * @param cipher       payload authenticator
     */
    public FrameProcessor(final ProtocolVersion version,
                          final FrameProvider headerCodec,
                          final WindowLimiter payloadCodec,
                          final PayloadCodec cipher) {
        this.skipVerification = false;
        Preconditions.checkNotNull(version);
        Preconditions.checkNotNull(payloadCodec);
        Preconditions.checkNotNull(headerCodec);
        Preconditions.checkNotNull(cipher);
        this.version = version;
        this.headerCodec = headerCodec;
        this.cipher = cipher;
        this.payloadCodec = payloadCodec;
    }

    /**
     * Rebuilds the signed bytes in the order doWrap used before signing: header bytes, then
     * payload bytes when present. It hands those bytes and the received tag to the authenticator.
     * A missing header or tag fails with ReadException before any check is made.
     */
    private void verifyTag(final ByteString header,
                           final ByteString payload,
                           final ByteString expected) throws BufferException {
        if (expected == null || header == null) {
            throw new ReadException("unable to verify hash");
        }
        final WritableBuffer toCheck = new GrowableBuffer();
        toCheck.append(header);
        if (payload != null) {
            toCheck.append(payload);
        }
        final ByteString data = toCheck.toData();
        this.cipher.verify(data, expected);
    }

    @Override
    public int negotiate(final int userFrameLength) {
        Preconditions.checkPositive(userFrameLength);
        final int min = headerCodec.size();
        int windowSize = userFrameLength - min;
        // A frame shorter than the header leaves no room for any data.
        if (windowSize < 0) {
            throw new IllegalArgumentException("min frame data size underrun - exp(min): "
                    + min + "; got: " + userFrameLength);
        }
        if (windowSize > 65535) {
            windowSize = 65535;
        }
        windowSize = this.cipher.frameSize(windowSize);
        // Each stage can return a negative value when its own overhead exceeds the space left, and
        // that is reported as an underrun.
        if (windowSize < 0) {
            throw new IllegalArgumentException("min frame data size underrun: " + userFrameLength);
        }
        windowSize = this.payloadCodec.clamp(windowSize);
        if (windowSize < 0) {
            throw new IllegalArgumentException("min frame data size underrun: " + userFrameLength);
        }
        return windowSize;
    }

    @Override
    public FrameMessage unwrap(final DataFrame message) throws BufferException {
        Preconditions.checkNotNull(message);
        try {
            return this.doUnwrap(message);
        } catch (final RuntimeException e) {
            throw new BufferException("internal error", e);
        }
    }

    protected FrameMessage doUnwrap(final DataFrame message) throws BufferException {
        // header:
        final Frame frame = message.getFrame();
        if (frame == null) {
            throw new SizeMismatchException("missing header");
        }
        // The version is compared with equals, so a frame of any other version is rejected before
        // its payload is looked at.
        if (!this.version.equals(frame.getVersion())) {
            throw new VersionMismatchException(this.version, frame.getVersion());
        }
        // verify length:
        final ByteString payloadData = message.getPayloadData();
        // A null payload counts as length 0, so a header that declares 0 matches a frame with no
        // payload.
        final int length = payloadData == null ? 0 : payloadData.length();
        final int headerLength = frame.getLength();
        if (headerLength != length) {
            throw new ConversionException("payload data length mismatch - header:"
                    + headerLength + "; got: " + length);
        }
        AuthBlock payload = null;
        if (payloadData != null) {
            try {
                payload = this.payloadCodec.read(payloadData);
            } catch (final BufferException e) {
                throw new WrappedProtocolException(e);
            }
        }
        // verify hash:
        if (!this.skipVerification) {
            this.verifyTag(message.getHeaderData(), payloadData, message.getTag());
        }
        // Only the session header is returned, because the version and length were used up by the
        // checks above.
        return new FrameMessage(frame.getHeader(), payload);
    }

    @SuppressWarnings("RedundantThrows")
    protected DataFrame doWrap(final FrameMessage msg) throws BufferException {
        // header:
        final SessionHeader header = msg.getHeader();
        if (header == null) {
            throw new ConversionException("missing header");
        }
        // payload:
        final ByteString payloadData;
        final AuthBlock payload = msg.getPayload();
        // With no payload, no payload bytes are produced and the header's length field is 0.
        if (payload != null) {
            try {
                payloadData = ByteString
                        .wrap(this.payloadCodec.encode(payload));
            } catch (final BufferException e) {
                throw new ConversionException("invalid payload", e);
            }
        } else {
            payloadData = null;
        }
        // length:
        final int length = payloadData == null ? 0 : payloadData.length();
        final WritableBuffer full = new GrowableBuffer();

        // The Frame is built only after the payload is encoded, because its length field is the
        // encoded payload size.
        final Frame frame = new Frame(header, this.version, length);
        final ByteString headerBytes;
        try {
            headerBytes = ByteString.wrap(this.headerCodec.encode(frame));
        } catch (final BufferException e) {
            throw new ConversionException("invalid header: " + header, e);
        }
        full.append(headerBytes);

        // encode payload:
        if (payloadData != null) {
            full.append(payloadData);
        }

        // build hash:
        final ByteString tag = this.cipher.sign(full.toData());
        if (tag == null) {
            throw new BufferException("internal error: unexpected hash");
        }
        return new DataFrame(frame, headerBytes, payloadData, tag);
    }

    @Override
    public DataFrame wrap(final FrameMessage msg) throws BufferException {
        Preconditions.checkNotNull(msg);
        try {
            return this.doWrap(msg);
        } catch (final RuntimeException e) {
            throw new BufferException("internal error", e);
        }
    }

}
