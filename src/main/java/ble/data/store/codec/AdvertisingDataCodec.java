/*
 * Converts between a byte buffer and an array of Header entries laid out as length, type and
 * payload. Each Header's getVersion() carries the type and getPayloadType() the payload, and
 * encoding writes the same layout that decoding reads.
 */
package ble.data.store.codec;

import app.buffer.core.Buffer;
import app.buffer.core.WritableBuffer;
import app.buffer.error.OverflowException;
import app.buffer.error.SizeMismatchException;
import app.codec.base.GenericCodec;
import app.net.frame.Header;
import codec.bytes.AbstractBytes;
import codec.bytes.ByteString;
import codec.util.Uints;

import java.util.ArrayList;
import java.util.List;

public class AdvertisingDataCodec extends GenericCodec<Header[]>
{
    @Override
    protected Header[] doDecode(final Buffer _buffer) throws SizeMismatchException
    {
        final List<Header> entries = new ArrayList<>();

        // each entry: length byte (type + payload), type byte, payload
        while (_buffer.remaining() > 0)
        {
            // The size counts the type byte plus the payload, so the payload is entrySize - 1
            // bytes.
            final int entrySize = _buffer.readByte();
            // A zero size ends decoding at once, and any bytes after it are ignored.
            if (entrySize == 0x00) break;

            // Fails with SizeMismatchException if fewer than entrySize bytes follow, before the
            // type or payload is read.
            this.checkAvailable(_buffer, entrySize);

            final int entryType = _buffer.readByte();
            // Example: bytes 03 09 41 42 give size 3, type 9 and the 2-byte payload 41 42.
            final ByteString entryPayload = _buffer.readSlice(entrySize - 1);

            entries.add(new Header(entryType, entryPayload));
        }

        if (entries.isEmpty())
            return new Header[0];
        else
            return entries.toArray(new Header[entries.size()]);
    }

    @Override
    protected void doEncode(final Header[] _data, final WritableBuffer _buffer) throws OverflowException
    {
        for (final Header entry : _data)
        {
            final int entryType = entry.getVersion();
            final AbstractBytes entryPayload = entry.getPayloadType();

            // A 2-byte payload is written with size 3; a size that fails Uints.isUint8 stops
            // encoding with an OverflowException naming the entry type.
            final int entrySize = entryPayload.length() + 1;
            if (!Uints.isUint8(entrySize))
                throw new OverflowException("buffer overflow - entry type: " + entryType);
            else
                _buffer.writeByte(entrySize);

            _buffer.writeByte(entryType);
            _buffer.append(entryPayload);
        }
    }
}
