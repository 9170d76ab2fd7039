/*
 * Splits a raw frame buffer into header bytes, payload and trailing tag, and writes the three
 * parts back out on encode. Decoding reads a header slice of the header codec's fixed size and
 * decodes it. It then takes as many payload bytes as the header's length field states and treats
 * everything left as the tag. Encoding checks that the stored header bytes have the codec's size
 * and, if enabled, re-encodes the Frame to confirm that the bytes match it. It then checks the
 * payload length against the header and appends header, payload and tag in that order.
 */
package d.c.c.b.b.f.o.payload;

import app.buffer.core.Buffer;
import app.buffer.core.WritableBuffer;
import app.codec.base.ObjectCodecBase;
import app.buffer.error.BufferException;
import app.buffer.error.ConversionException;
import app.buffer.error.SizeMismatchException;
import codec.util.Preconditions;
import codec.bytes.AbstractBytes;
import codec.bytes.ByteString;
import protocol.frames.DataFrame;
import protocol.frames.Frame;
import protocol.spi.DataFrameSink;
import protocol.spi.FrameProvider;
import protocol.spi.errors.UnsupportedTypeException;
import protocol.spi.errors.VersionMismatchException;

import java.util.Arrays;

public class FrameDecoder
        extends ObjectCodecBase<DataFrame>
        implements DataFrameSink {

    private final FrameProvider headerCodec;
    /**
     * The constructor sets this to true. While it is true, encoding re-encodes the header and
     * rejects frames whose stored header bytes differ from that encoding.
     */
    private boolean checkEncoding;

    /**
     * Constructor
     *
     * @param headerCodec header codec
     */
    public FrameDecoder(final FrameProvider headerCodec) {
        this.checkEncoding = true;
        Preconditions.checkNotNull(headerCodec);
        this.headerCodec = headerCodec;
    }

    @Override
    protected DataFrame doDecode(final Buffer buffer) throws BufferException {
        // header:
        final int headerSize = this.headerCodec.size();
        this.checkAvailable(buffer, headerSize);
        final ByteString headerData = buffer.readSlice(headerSize);
        final Frame header;
        try {
            // Failures are mapped by kind. Unsupported type and version mismatch become
            // ConversionException, and other buffer errors become ConversionException carrying the
            // header bytes. Any unexpected runtime error becomes a plain BufferException.
            header = this.headerCodec.decode(headerData);
        } catch (final UnsupportedTypeException e) {
            throw new ConversionException(e);
        } catch (final VersionMismatchException e) {
            throw new ConversionException(e);
        } catch (BufferException e) {
            throw new ConversionException("invalid header: " + headerData, e);
        } catch (RuntimeException e) {
            throw new BufferException("internal error while decoding header", e);
        }
        // payload data...
        final ByteString payload;
        // A length of zero or less gives an empty payload with no read. Example: with length 10
        // and 6 bytes remaining, SizeMismatchException is thrown; with 20 remaining, 10 are read
        // as payload and the other 10 become the tag.
        if (header.getLength() > 0) {
            final int remaining = buffer.remaining();
            if (header.getLength() > remaining) {
                throw new SizeMismatchException("incomplete payload - ", header.getLength(), remaining);
            }
            payload = buffer.readSlice(header.getLength());
        } else {
            payload = ByteString.EMPTY;
        }
        // all remaining data is taken as the digest
        final ByteString tag = buffer.readSlice(buffer.remaining());
        return new DataFrame(header, headerData, payload, tag);
    }

    @Override
    protected void doEncode(final DataFrame data,
                              final WritableBuffer buffer) throws BufferException {
        final Frame header = data.getFrame();
        final int headerSize = data.getHeaderLength();
        if (headerSize != this.headerCodec.size()) {
            throw new ConversionException("invalid header data size - exp: "
                    + this.headerCodec.size()
                    + "; got: " + headerSize);
        }
        final AbstractBytes headerData = data.getHeaderData();
        if (this.checkEncoding) {
            final byte[] encoded = this.headerCodec.encode(header);
            // Comparing the fresh encoding with the stored bytes stops a DataFrame whose header
            // bytes and Frame object disagree from being written.
            if (!Arrays.equals(encoded, headerData.toArray())) {
                throw new ConversionException("header encoding mismatch");
            }
        }
        if (data.getPayloadLength() != header.getLength()) {
            throw new ConversionException("payload length mismatch - exp: "
                    + header.getLength()
                    + "; got: " + data.getPayloadLength());
        }
        final ByteString payload = data.getPayloadData();
        final ByteString tag = data.getTag();
        // Header, payload, tag is the same order doDecode reads them in.
        buffer.append(headerData);
        buffer.append(payload);
        buffer.append(tag);
    }

    /**
     * Enables/disables header re-encoding to ensure consistency
     *
     * @param flag flag
     */
    public void setCheckEncoding(final boolean flag) {
        this.checkEncoding = flag;
    }

}
