/*
 * Converts between bytes and a pair of a CompanyId and the data after it. The ID comes first as a
 * 2-byte value in Defaults.byteOrder, and all remaining bytes are the data.
 */
package ble.data.store.codec;

import app.ble.model.CompanyId;
import app.buffer.core.Buffer;
import app.buffer.core.WritableBuffer;
import app.buffer.error.ConversionException;
import app.buffer.error.SizeMismatchException;
import app.codec.base.GenericCodec;
import app.net.frame.Defaults;
import codec.bytes.AbstractBytes;
import codec.bytes.ByteString;
import codec.util.Endianness;
import app.util.pair.KeyValue;
import app.util.pair.KeyValuePair;

public class CompanyIdCodec extends GenericCodec<KeyValue<CompanyId, ByteString>>
{
    public static final Endianness BYTE_ORDER = Defaults.byteOrder;


    @Override
    protected KeyValue<CompanyId, ByteString> doDecode(final Buffer _buffer) throws SizeMismatchException
    {
        // Fewer than two bytes fail with SizeMismatchException before anything is read.
        this.checkAvailable(_buffer, 2);

        final int value = _buffer.readShort(BYTE_ORDER);
        final CompanyId key = new CompanyId(value);

        final ByteString data;
        final int remaining = _buffer.remaining();
        // Everything left in the buffer is the data; example: 5 input bytes give the ID from the
        // first 2 and 3 data bytes.
        if (remaining > 0)
            data = _buffer.readSlice(remaining);
        else
            data = ByteString.EMPTY;

        return new KeyValuePair<>(key, data);
    }

    @Override
    protected void doEncode(final KeyValue<CompanyId, ByteString> _data, final WritableBuffer _buffer)
            throws ConversionException
    {
        final CompanyId key = _data.getKey();
        // A null key cannot be encoded, but a null value can.
        if (key == null) throw new ConversionException("company ID must not be null");

        final AbstractBytes value = _data.getValue();

        _buffer.writeShort(key.getValue(), BYTE_ORDER);

        // A null or empty value writes only the 2-byte ID, which decodes back with
        // ByteString.EMPTY as its data, not null.
        if (value != null && value.length() > 0) _buffer.append(value);
    }
}
