/*
 * Wraps raw advertising bytes and parses them lazily through the codecs of a CodecProvider the
 * first time a name or service data is asked for. load() decodes the bytes into Header entries
 * once. It then builds a map from each entry's getVersion() value to its payload, joining payloads
 * that share a type. getName() and getServiceData() only read that map. Equality, hash code and
 * string form depend on the raw bytes alone, not on whether or how parsing went.
 */
package ble.data.store;

import app.ble.model.GattUuid;
import app.net.frame.Descriptor;
import app.net.frame.Header;
import app.buffer.error.BufferException;
import app.util.pair.KeyValue;
import ble.data.store.spi.CodecProvider;
import codec.bytes.ByteArrays;
import codec.bytes.ByteString;
import codec.util.Preconditions;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class AdvertisementData implements Descriptor
{
    /**
     * Supplies the advertising-data codec used by load() and the service-data codec used by
     * getServiceData().
     */
    protected final CodecProvider codec;

    protected final ByteString rawData;

    /**
     * Three states: null before any load, FALSE when decoding failed, TRUE once entries are
     * decoded.
     */
    protected Boolean loaded = null;

    protected Header[] entries = null;

    /**
     * Stays null until load() runs; after a failed decode it is an empty map, so every lookup
     * returns null.
     */
    protected Map<Integer, ByteString> entriesByType = null;




    public AdvertisementData(final ByteString _rawData, final CodecProvider _codec)
    {
        Preconditions.checkNotNull(_codec);
        Preconditions.checkNotNull(_rawData);

        this.codec = _codec;
        this.rawData = _rawData;
    }


    @Override
    public String getName()
    {
        // Must run before the map is read, because the map is only created inside load().
        this.load();

        // AD type 0x09 (complete local name), falling back to 0x08 (shortened local name)
        ByteString nameEntry =
                this.entriesByType.get(9);

        if (nameEntry == null)
            nameEntry =
                this.entriesByType.get(8);

        // Neither name type was present, or decoding failed and left the map empty.
        if (nameEntry == null) return null;

        try
        {
            // Payloads of the same type were already joined by load(), so a name split across two
            // type-9 entries is read as one string.
            return new String(nameEntry.toArray(), Charset.forName("UTF-8"));
        }
        catch (RuntimeException ex)
        {
            return null;
        }
    }

    @Override
    public KeyValue<GattUuid, ByteString> getServiceData()
    {
        this.load();

        // AD type 0x16: service data with 16-bit UUID
        final ByteString entry =
                this.entriesByType.get(22);

        if (entry == null) return null;

        try
        {
            // Splits the joined type-22 payload into a 16-bit UUID key and the bytes after it; a
            // decode error yields null, as a missing entry does.
            return this.codec.getServiceDataCodec().decode(entry);
        }
        catch (BufferException ex)
        {
            return null;
        }
    }


    protected void load()
    {
        synchronized (this)
        {
            // Runs only once: every later call returns immediately, even after a failed decode; a
            // call while another thread loads waits for it here.
            if (this.loaded != null) return;
            this.loaded = Boolean.FALSE;

            // The map is created before decoding so that it exists, though empty, even when
            // decoding fails and the method returns early.
            this.entriesByType = new HashMap<>();
            final Header[] header;
            try
            {
                header = this.codec.getAdvertisingDataCodec().decode(this.rawData);
                this.entries = header;
                this.loaded = Boolean.TRUE;
            }
            catch (BufferException ex)
            {
                // loaded stays FALSE and entries stays null; later calls do not retry.
                return;
            }

            // entries of the same type are concatenated
            for (final Header it : header)
            {
                // put returns the payload already stored for this type, or null for the first
                // entry of that type.
                final ByteString value = this.entriesByType.put(it.getVersion(), it.getPayloadType());
                if (value == null) continue;

                // Example: two type-9 entries with payloads "Ab" and "cd" end up stored as "Abcd",
                // in the order they were decoded.
                final ByteString merged =
                        ByteString.wrap(ByteArrays.concatenate(value.toArray(), it.getPayloadType().toArray()));

                this.entriesByType.put(it.getVersion(), merged);
            }
        }
    }

    @Override
    public boolean equals(final Object _other)
    {
        if (_other == this) return true;
        if (_other == null) return false;

        // Requires the exact class, so a subclass instance is never equal to an AdvertisementData.
        if (!AdvertisementData.class.equals(_other.getClass())) return false;
        final AdvertisementData other = (AdvertisementData) _other;

        return this.rawData.equals(other.rawData);
    }

    @Override
    public int hashCode()
    {
        return this.rawData.hashCode();
    }

    @Override
    public String toString()
    {
        return this.rawData.toString();
    }
}
