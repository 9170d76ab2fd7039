/*
 * Converts between bytes and a pair of a 16-bit GATT UUID and the service data after it. The UUID
 * is a 2-byte value in Defaults.byteOrder, and every remaining byte is the data. AdvertisementData
 * uses it for type-22 entries.
 */
package ble.data.store.codec;

import app.ble.model.GattUuid;
import app.buffer.core.Buffer;
import app.buffer.core.WritableBuffer;
import app.buffer.error.ConversionException;
import app.buffer.error.SizeMismatchException;
import app.codec.base.GenericCodec;
import app.net.frame.Defaults;
import app.util.pair.KeyValue;
import app.util.pair.KeyValuePair;
import codec.bytes.AbstractBytes;
import codec.bytes.ByteString;
import codec.util.Endianness;

public class UuidCodec extends GenericCodec<KeyValue<GattUuid, ByteString>>
{
    public static final Endianness BYTE_ORDER = Defaults.byteOrder;


    @Override
    protected KeyValue<GattUuid, ByteString> doDecode(final Buffer _buffer) throws SizeMismatchException
    {
        // Fewer than two bytes fail with SizeMismatchException before any read.
        this.checkAvailable(_buffer, 2);

        final int value = _buffer.readShort(BYTE_ORDER);
        // The 2-byte value is turned into a full GattUuid through the 16-bit form.
        final GattUuid key = GattUuid.fromUuid16(value);

        final ByteString data;
        final int remaining = _buffer.remaining();
        // An entry that holds only a UUID yields ByteString.EMPTY as its data, not null.
        if (remaining > 0)
            data = _buffer.readSlice(remaining);
        else
            data = ByteString.EMPTY;

        return new KeyValuePair<>(key, data);
    }

    @Override
    protected void doEncode(final KeyValue<GattUuid, ByteString> _data, final WritableBuffer _buffer)
            throws ConversionException
    {
        final GattUuid key = _data.getKey();
        // Only a non-null key for which isUuid16() is true fits the 2-byte field; any other key
        // fails with ConversionException.
        if (key == null || !key.isUuid16())
            throw new ConversionException("invalid uuid: " + key);

        final AbstractBytes value = _data.getValue();

        _buffer.writeShort(key.getUuid16(), BYTE_ORDER);

        // A null or empty value writes only the UUID.
        if (value != null && value.length() > 0) _buffer.append(value);
    }
}
