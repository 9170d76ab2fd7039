/*
 * Builds this protocol's codecs and processors for one fixed version, all drawing checksums from
 * one checksum factory. Header codecs pair the version with a CRC-8 checksum. Payload codecs get a
 * CRC-16 checksum whose byte order follows the configured order. Each frame processor and each
 * frame decoder gets its own newly built header codec. The builder methods are public and not
 * final, so a subclass can override them to change these choices.
 */
package d.c.c.b.b.f.o.payload;

import crypto.primitive.KeyedCipher;
import app.checksum.Checksum;
import app.checksum.ChecksumFactory;
import app.checksum.impl.ChecksumFactoryImpl;
import codec.util.Endianness;
import codec.util.Preconditions;
import app.handshake.constants.ByteOrderConfig;
import protocol.frames.ProtocolVersion;
import protocol.spi.DataFrameSink;
import protocol.spi.FrameProvider;
import protocol.spi.PayloadCodec;
import protocol.spi.ProtocolNegotiator;
import protocol.spi.SessionIdCallback;
import protocol.spi.WindowLimiter;

/**
 * ProtocolFactoryBase implementation
 */
public class ProtocolFactory implements protocol.spi.ProtocolFactory {

    /**
     * This is true when the configured byte order is little-endian. It is passed to the CRC-16
     * builder so payload checksums use the same order as the header fields.
     */
    protected final boolean littleEndian = Endianness.LITTLE_ENDIAN
            .equals(ByteOrderConfig.BYTE_ORDER);
    protected final ProtocolVersion version;
    protected final ChecksumFactory hashFactory;
    /**
     * Defaults to true and is handed to each new FrameDecoder as its header re-encoding check;
     * this class never changes it.
     */
    protected boolean verifyOnDecode = true;

    /**
     * Constructor
     *
     * @param version protocol version.
     */
    public ProtocolFactory(final ProtocolVersion version) {
        this(version, new ChecksumFactoryImpl());
    }

    /**
     * Constructor
     *
     * @param version     protocol version.
     * @param hashFactory Hash factory
     */
    public ProtocolFactory(final ProtocolVersion version,
                           final ChecksumFactory hashFactory) {
        Preconditions.checkNotNull(version);
        Preconditions.checkNotNull(hashFactory);
        this.version = version;
        this.hashFactory = hashFactory;
    }

    @Override
    public SessionIdCallback createSessionIdCodec() {
        CounterCodec counterCodec = new CounterCodec();
        counterCodec.setStrict(true);
        return counterCodec;
    }

    @Override
    public WindowLimiter createPayloadCodec(int blockSize,
                                     KeyedCipher cipher) {
        // Each call creates a fresh CRC-16 instance instead of sharing one between payload codecs.
        return new ChecksummedBlockCodec(blockSize, this.newPayloadHash(), cipher);
    }

    @Override
    public ProtocolNegotiator createFrameProcessor(final WindowLimiter codec,
                                        final PayloadCodec cipher) {
        // Each processor gets its own new header codec, and its version is taken from that codec,
        // which is this factory's version.
        return this.buildProcessor(this.newHeaderCodec(), codec, cipher);
    }

    @Override
    public DataFrameSink createFrameCodec() {
        final FrameDecoder sink = new FrameDecoder(this.newHeaderCodec());
        sink.setCheckEncoding(this.verifyOnDecode);
        return sink;
    }

    @Override
    public ProtocolVersion getVersion() {
        return this.version;
    }

    /**
     * Creates a new frame header codec.
     *
     * @return header codec
     */
    public FrameProvider newHeaderCodec() {
        return new HeaderCodec(this.version, this.newHashBuilder());
    }

    /**
     * Generates hash builder for the frame header.
     *
     * @return hash builder instance.
     */
    public Checksum newHashBuilder() {
        // HeaderCodec accepts only a one-byte checksum, which a CRC-8 provides.
        return this.hashFactory.createCrc8(0X31, 0, true);
    }

    /**
     * Builds a new frame processor.
     *
     * @param header  header codec
     * @param payload payload codec
     * @param cipher  payload authenticator
     * @return message processor
     */
    public ProtocolNegotiator buildProcessor(final FrameProvider header,
                                             final WindowLimiter payload,
                                             final PayloadCodec cipher) {
        Preconditions.checkNotNull(header);
        Preconditions.checkNotNull(payload);
        Preconditions.checkNotNull(cipher);
        // The version is taken from the header codec, so the processor always checks the same
        // version the header codec writes.
        return new FrameProcessor(header.getVersion(), header, payload, cipher);
    }

    /**
     * Generates a new hash builder for the data-frame payload
     *
     * @return hash builder instance
     */
    public Checksum newPayloadHash() {
        return this.hashFactory.createCrc16(0XFFFF, true, this.littleEndian);
    }

}
