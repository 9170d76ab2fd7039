package ble.data.store.codec;

import app.buffer.core.Buffer;
import app.buffer.core.WritableBuffer;
import app.buffer.error.WriteException;
import app.codec.base.FixedSizeCodec;
import app.net.frame.Frame;
import app.util.hex.HexCodec;
import codec.util.Endianness;

/**
 * Fixed 10-byte frame: a checksum byte, then a version byte and four big-endian 16-bit fields (1 +
 * 4 * 2 = 9 payload bytes).
 */
public class FrameCodec extends FixedSizeCodec<Frame>
{
    public static final Endianness BYTE_ORDER = Endianness.BIG_ENDIAN;


    public FrameCodec()
    {
        super(10);
    }


    // XOR of all bytes, reduced to an unsigned byte
    private int checksum(byte[] _data)
    {
        int checksum = 0;
        // Bytes are signed, but sign extension only changes the high bits, so masking the XOR
        // yields the same 0..255 value.
        for (int i = 0; i < _data.length; i++) checksum ^= _data[i];

        return checksum & 0xff;
    }


    @Override
    protected Frame doDecode(final Buffer _buffer) throws WriteException
    {
        final int checksum = _buffer.readByte();

        // read the 9 payload bytes for the checksum, then rewind to parse them
        final byte[] dataFrame = _buffer.readBytes(9);
        _buffer.retreat(9);

        final int calculated = this.checksum(dataFrame);
        if (checksum != calculated)
            throw new WriteException("expected: " +
                    HexCodec.uint8ToHex(calculated) + ", got: " + HexCodec.uint8ToHex(checksum));

        final Frame.Builder builder = new Frame.Builder();
        builder.setVersion(_buffer.readByte());
        builder.setLength(_buffer.readShort(BYTE_ORDER));
        builder.setMaxSize(_buffer.readShort(BYTE_ORDER));
        builder.setFlags(_buffer.readShort(BYTE_ORDER));
        builder.setExtra(_buffer.readShort(BYTE_ORDER));

        return builder.build();
    }

    @Override
    protected void doEncode(final Frame _data, final WritableBuffer _buffer)
    {
        _buffer.writeByte(_data.getVersion());
        _buffer.writeShort(_data.getLength(), BYTE_ORDER);
        _buffer.writeShort(_data.getMaxSize(), BYTE_ORDER);
        _buffer.writeShort(_data.getFlags(), BYTE_ORDER);
        _buffer.writeShort(_data.getExtra(), BYTE_ORDER);

        // prepend the checksum to the written payload
        final byte[] dataFrame = _buffer.toBytes();
        final int checksum = this.checksum(dataFrame);

        // The buffer is cleared and rewritten so the checksum comes first, which is the layout
        // doDecode reads.
        _buffer.clear();
        _buffer.writeByte(checksum);
        _buffer.writeBytes(dataFrame);
    }
}
