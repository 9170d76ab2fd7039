/*
 * Converts between bytes and an int array, with each element stored as a 2-byte short in
 * Defaults.byteOrder.
 */
package ble.data.store.codec;

import app.buffer.core.Buffer;
import app.buffer.core.WritableBuffer;
import app.buffer.error.ConversionException;
import app.codec.base.GenericCodec;
import app.net.frame.Defaults;
import codec.util.Endianness;

public class IntArrayCodec extends GenericCodec<int[]>
{
    public static final Endianness BYTE_ORDER = Defaults.byteOrder;


    @Override
    protected int[] doDecode(final Buffer _buffer) throws ConversionException
    {
        // Example: 5 remaining bytes cannot form whole shorts and are rejected before anything is
        // read.
        if (_buffer.remaining() % 2 != 0)
            throw new ConversionException("invalid data size: " + _buffer.remaining());

        // Example: 6 remaining bytes give an array of 3 values; an empty buffer gives an empty
        // array.
        final int[] array = new int[_buffer.remaining() / 2];
        for (int i = 0; i < array.length; i++)
            array[i] = _buffer.readShort(BYTE_ORDER);

        return array;
    }

    @Override
    protected void doEncode(final int[] _data, final WritableBuffer _buffer)
    {
        for (int i = 0; i < _data.length; i++)
            _buffer.writeShort(_data[i], BYTE_ORDER);
    }
}
