/*
 * Reads and writes the eight-byte frame header. It holds a flags byte, then the sequence number,
 * payload length and channel id as shorts in the configured byte order, then a one-byte checksum
 * of the first seven bytes. The flags byte packs the version in bits 0-2, the last-frame marker in
 * bit 3 and the frame type in bits 5-7; bit 4 must be clear. Decoding checks the checksum first,
 * then the reserved bit, the version and the type, and only then builds the SessionHeader and
 * Frame. Encoding refuses frames of another version.
 */
package d.c.c.b.b.f.o.payload;

import app.checksum.Checksum;
import app.buffer.core.Buffer;
import app.buffer.core.WritableBuffer;
import app.codec.base.FixedSizeCodec;
import app.buffer.error.BufferException;
import app.buffer.error.ConversionException;
import app.buffer.error.WriteException;
import codec.util.Bits;
import codec.util.Endianness;
import codec.util.Preconditions;
import app.util.hex.HexCodec;
import app.handshake.constants.ByteOrderConfig;
import protocol.frames.ChannelId;
import protocol.frames.Frame;
import protocol.frames.FrameType;
import protocol.frames.ProtocolVersion;
import protocol.frames.SequenceNumber;
import protocol.frames.SessionHeader;
import protocol.spi.FrameProvider;
import protocol.spi.errors.UnsupportedTypeException;
import protocol.spi.errors.VersionMismatchException;

import java.util.Arrays;

/**
 * Channel header codec
 */
public class HeaderCodec extends FixedSizeCodec<Frame> implements FrameProvider {

    protected static final Endianness byteOrder = ByteOrderConfig.BYTE_ORDER;

    protected final ProtocolVersion version;
    /**
     * This must produce exactly one byte, which the constructor enforces, since the header holds a
     * single checksum byte.
     */
    protected final Checksum hashBuilder;

    /**
     * This private field is set to false and nothing in this class changes it, so decode always
     * checks the checksum.
     */
    private boolean skipHashCheck;

    /**
     * Constructor
     *
     * @param version     protocol version
     * @param hashBuilder hash builder
     */
    public HeaderCodec(final ProtocolVersion version,
                       final Checksum hashBuilder) {
        super(8);
        this.skipHashCheck = false;
        Preconditions.checkNotNull(version);
        Preconditions.checkNotNull(hashBuilder);
        this.version = version;
        if (hashBuilder.getChecksumLength() != 1) {
            throw new IllegalArgumentException("invalid hash builder");
        }
        this.hashBuilder = hashBuilder;
    }

    @Override
    public ProtocolVersion getVersion() {
        return this.version;
    }

    @Override
    protected Frame doDecode(final Buffer buffer) throws WriteException, ConversionException, UnsupportedTypeException, VersionMismatchException {
        // All seven field bytes are read before the checksum check, which relies on the buffer
        // position sitting right after them.
        final int flags = buffer.readByte();
        final int sequenceNumber = buffer.readShort(byteOrder);
        final int payloadSize = buffer.readShort(byteOrder);
        final int channelId = buffer.readShort(byteOrder);

        if (!skipHashCheck) {
            // pre-check hash
            final int headerLength = buffer.position();
            buffer.rewind();
            final byte[] headerData = buffer.readBytes(headerLength);
            final byte[] hash = buffer.readBytes(1);
            final byte[] expected = this.hashBuilder.compute(headerData);
            if (!Arrays.equals(hash, expected)) {
                throw new WriteException(
                        "expected: " + HexCodec.toHex(expected)
                                + ", got: " + HexCodec.toHex(hash));
            }
        }
        // buildFlags never sets bit 4 (0x10), so a header with it set is rejected. Example: flags
        // 0x29 decodes as version 1, last set and type code 1.
        if ((flags & 0x10) != 0) {
            throw new ConversionException("flags RFU bit set!");
        }
        final ProtocolVersion version = new ProtocolVersion(flags & 7);
        if (version.compareTo(this.version) != 0) {
            throw new VersionMismatchException(this.version, version);
        }
        final boolean last = Bits.testBit(flags, 3);
        // Masking with 7 after the shift keeps only the three type bits, whatever sign readByte
        // gave the value.
        byte type = (byte) (flags >> 5 & 7);
        final FrameType frameType;
        try {
            frameType = FrameType.fromCode(type);
        } catch (final IllegalArgumentException e) {
            // A type code with no matching FrameType is reported as UnsupportedTypeException.
            throw new UnsupportedTypeException(type);
        }
        try {
            // If any value constructor throws IllegalArgumentException, it is rethrown as
            // ConversionException with the original message.
            final SessionHeader header = new SessionHeader(
                    last,
                    frameType,
                    new SequenceNumber(sequenceNumber),
                    new ChannelId(channelId));
            return new Frame(header, version, payloadSize);
        } catch (final IllegalArgumentException e) {
            throw new ConversionException("invalid value: " + e.getMessage(), e);
        }
    }

    @SuppressWarnings("RedundantThrows")
    @Override
    protected void doEncode(final Frame data,
                            final WritableBuffer buffer) throws BufferException {
        if (!this.version.equals(data.getVersion())) {
            throw new ConversionException("unsupported header version: " + data);
        }
        final int flags = buildFlags(data);
        buffer.writeByte(flags);
        final int sequenceNumber = data.getSequence().getValue();
        buffer.writeShort(sequenceNumber, byteOrder);
        buffer.writeShort(data.getLength(), byteOrder);
        buffer.writeShort(data.getChannelId().getValue(), byteOrder);
        // The checksum covers everything buffer.toBytes() returns, so the buffer must be empty
        // when encoding starts. Otherwise earlier content would enter the checksum and decode
        // would reject the header.
        final byte[] hash = this.hashBuilder.compute(buffer.toBytes());
        if (hash == null || hash.length != 1) {
            throw new BufferException("internal error: unexpected hash");
        }
        buffer.writeBytes(hash);
    }

    /**
     * Composes flags byte.
     *
     * @param data header
     */
    @SuppressWarnings("PointlessArithmeticExpression")
    protected int buildFlags(final Frame data) throws ConversionException {
        // Example: version 2, last set and type code 3 give 2 | 0x08 | 0x60 = 0x6A.
        int flags = 0;
        // ...[2-0] version
        flags |= data.getVersion().getNumber() & 7;
        // ...[3] last
        if (data.isLast()) {
            flags = Bits.setBit(flags, 3);
        }
        // [7-5] type
        final FrameType type = data.getFrameType();
        if (type == null) {
            throw new ConversionException("no frame type set");
        } else {
            // Only the low three bits of the type code are kept.
            final int typeBits = (type.getCode() & 7) << 5;
            flags = typeBits | flags;
        }
        // Masking with 255 keeps the result within one byte.
        return flags & 255;
    }

}
