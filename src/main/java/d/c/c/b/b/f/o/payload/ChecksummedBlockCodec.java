/*
 * Turns an AuthBlock into block-aligned bytes and back: a header block holding a 2-byte CRC, a
 * 2-byte key length and a nonce filling the rest of the block, then the key and tag bytes, which
 * together must fill whole blocks. encode runs writeFrame, then encrypts the whole frame when a
 * cipher is present. read decrypts first when a cipher is present, then parseFrame checks the CRC
 * through verifyChecksum before reading the fields. The inherited strict flag adds exact-length
 * checks on read.
 */
package d.c.c.b.b.f.o.payload;

import app.checksum.Checksum;
import app.codec.base.StrictBase;
import app.buffer.core.Buffer;
import app.buffer.core.WritableBuffer;
import app.buffer.error.BufferException;
import app.buffer.error.ConversionException;
import app.buffer.error.SizeMismatchException;
import app.buffer.error.WriteException;
import crypto.primitive.KeyedCipher;
import codec.util.Endianness;
import codec.util.Preconditions;
import codec.bytes.ByteSequence;
import codec.bytes.ByteString;
import app.util.hex.HexCodec;
import app.handshake.constants.ByteOrderConfig;
import protocol.frames.AuthBlock;
import protocol.spi.WindowLimiter;

import java.util.Arrays;

import static codec.util.Preconditions.checkNotNull;
import static codec.util.Preconditions.checkPositive;

/**
 * Block aligned frame codec: a header block (2 bytes CRC, 2 bytes key length, nonce)
 * followed by key and tag data, optionally encrypted as a whole.
 */
public class ChecksummedBlockCodec extends StrictBase implements WindowLimiter {
    /**
     * One shared byte order for the key length short, so writeFrame and parseFrame agree on it.
     */
    private static final Endianness byteOrder = ByteOrderConfig.BYTE_ORDER;

    private final int blockSize;

    private final Checksum crcBuilder;

    private boolean crcDisabled = false;
    /**
     * May be null, in which case encode and read work on plaintext frames.
     */
    private final KeyedCipher cipher;

    public ChecksummedBlockCodec(int blockSize, Checksum crcBuilder, KeyedCipher cipher) {
        Preconditions.checkRange(blockSize, 4, 64);
        Preconditions.checkNotNull(crcBuilder);
        // The header reserves exactly two bytes for the CRC, so any other checksum length would
        // shift the key length and nonce fields.
        if(crcBuilder.getChecksumLength() != 2) {
            throw new IllegalArgumentException("invalid CRC builder");
        }
        this.crcBuilder = crcBuilder;
        this.cipher = cipher;
        this.blockSize = blockSize;
    }

    /**
     * Expects the buffer at the start of the frame; afterwards it sits just past the CRC in either
     * branch.
     */
    private void verifyChecksum(Buffer buffer) throws WriteException {
        if(crcDisabled) {
            buffer.skip(2);
        } else {
            byte[] checksum = buffer.readBytes(2);
            // The CRC covers the rest of the header block, the key length plus nonce, e.g. 14
            // bytes for block size 16.
            int dataLength = blockSize - 2;
            byte[] data = buffer.readBytes(dataLength);
            byte[] computed = crcBuilder.compute(data);
            if(!Arrays.equals(computed, checksum)) {
                throw new WriteException("expected: " + HexCodec.toHex(computed) + ", " +
                        "got: " + HexCodec.toHex(checksum));
            }
            // step back so the checked header data can be read again
            buffer.retreat(dataLength);
        }
    }

    @Override
    public int clamp(int maxPayloadDataSize) {
        checkPositive(maxPayloadDataSize);
        // The header block is the fixed cost per frame, so a 1024-byte limit with 16-byte blocks
        // leaves 1008 bytes for key and tag.
        int rawSize = maxPayloadDataSize - blockSize;
        if(rawSize < 0) {
            throw new IllegalArgumentException("invalid 'maxPayloadDataSize' -> 'maxRawSize': " + rawSize);
        }
        return rawSize;
    }

    @Override
    public AuthBlock read(ByteSequence input) throws BufferException {
        checkNotNull(input);
        int length = input.length();
        if(length < blockSize) {
            throw new SizeMismatchException(input.length(), blockSize);
        }
        // These length checks apply to the bytes as received, before any decryption.
        if(strict && (length % blockSize != 0)) {
            throw new ConversionException("block size mismatch");
        }

        try {
            Buffer decoder;
            if(cipher != null) {
                decoder = createDecoderFromBytes(decrypt(input));
            } else {
                decoder = createDecoder(input);
            }
            return parseFrame(decoder);
        } catch (RuntimeException e) {
            throw new BufferException("internal error", e);
        }
    }

    protected AuthBlock parseFrame(Buffer buffer) throws SizeMismatchException, WriteException, ConversionException {
        // read & analyze header
        verifyChecksum(buffer);

        int keyLength = buffer.readShort(byteOrder);
        ByteString nonce;
        int nonceLength = blockSize - 4;
        if(nonceLength > 0) {
            nonce = buffer.readSlice(nonceLength);
        } else {
            nonce = ByteString.EMPTY;
        }

        // get data
        int padding = 0;
        // The key is followed by padding up to the next block boundary: block 16 with key length
        // 20 gives 12, and a key length already on a boundary gives none.
        if((keyLength > 0) && (keyLength % blockSize != 0)) {
            padding = blockSize - keyLength % blockSize;
        }
        checkAvailable(buffer, keyLength + padding);

        // Strict mode requires nothing after the padding; otherwise extra whole blocks are
        // accepted and end up in the tag.
        if(strict && buffer.remaining() != keyLength + padding) {
            throw new ConversionException("ovefull buffer - exp: " + (keyLength + padding) + "; " +
                    "got: " + buffer.remaining());
        }

        // This applies in both modes: everything after the header block must be whole blocks.
        if(buffer.remaining() % blockSize != 0) {
            throw new ConversionException("block size mismatch");
        }

        ByteString key = keyLength > 0 ? buffer.readSlice(keyLength) : ByteString.EMPTY;

        // Everything after the key becomes the tag, which holds the padding when the block came
        // from PaddedFrameFactory.
        int tagLength = buffer.remaining();
        ByteString tag = null;
        if(tagLength > 0) {
            tag = buffer.readSlice(tagLength);
        } else {
            tag = ByteString.EMPTY;
        }
        return new AuthBlock(key, nonce, tag);
    }

    protected byte[] decrypt(ByteSequence input) throws BufferException {
        try {
            return cipher.read(input);
        } catch (BufferException e) {
            throw new BufferException("decrypt failed", e);
        }
    }

    protected void writeFrame(AuthBlock block, WritableBuffer out) throws ConversionException {
        int keyLength = block.getKeyLength();
        int nonceLength = block.getNonceLength();
        int tagLength = block.getTagLength();
        // The nonce must fill the header block after the 2 CRC and 2 length bytes, e.g. 12 bytes
        // for block 16.
        if((nonceLength + 4 != blockSize)) {
            throw new ConversionException("SDL mismatch");
        }
        // A 20-byte key with block 16, for example, needs a 12-byte tag.
        if((keyLength + tagLength) % blockSize != 0) {
            throw new ConversionException("PDL mismatch");
        }
        ByteString nonce = block.getNonce();

        out.writeShort(keyLength, byteOrder);
        out.append(nonce);

        // prepend the checksum of the header written so far
        byte[] header = out.toBytes();
        // Covers the key length and nonce, the same blockSize - 2 bytes verifyChecksum checks;
        // toBytes returns everything written so far, so the buffer passed in must hold nothing
        // beforehand.
        byte[] computed = crcBuilder.compute(header);
        // Clearing and rewriting puts the CRC ahead of the header bytes it covers.
        out.clear();
        out.writeBytes(computed);
        out.writeBytes(header);

        ByteString key = block.getKey();
        ByteString tag = block.getTag();
        out.append(key);
        out.append(tag);
    }

    protected byte[] encrypt(ByteSequence input) throws BufferException {
        try {
            return cipher.encrypt(input);
        } catch (BufferException e) {
            throw new BufferException("encrypt failed", e);
        }
    }

    @Override
    public byte[] encode(AuthBlock block) throws BufferException {
        checkNotNull(block);
        try {
            WritableBuffer out = createEncoder();
            writeFrame(block, out);

            byte[] bytes = out.toBytes();
            if(cipher == null) {
                return bytes;
            }
            // Encryption wraps the whole frame, header included, so read must decrypt before any
            // field can be parsed.
            return encrypt(ByteString.wrap(bytes));
        } catch(RuntimeException e) {
            throw new BufferException("internal error", e);
        }
    }
}
