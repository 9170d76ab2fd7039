/*
 * Supplies the two codecs AdvertisementData needs: AdvertisingDataCodec to split raw advertising
 * bytes into entries, and UuidCodec for 16-bit-UUID service data. Each getter returns the single
 * instance made in the constructor, so all users of one provider share them.
 */
package ble.data.store.codec;

import app.ble.model.GattUuid;
import app.buffer.BinaryCodec;
import app.net.frame.Header;
import app.util.pair.KeyValue;
import ble.data.store.spi.CodecProvider;
import codec.bytes.ByteString;

public class DefaultCodecProvider implements CodecProvider
{
    protected final BinaryCodec<Header[]> advertisingCodec;

    protected final BinaryCodec<KeyValue<GattUuid, ByteString>> serviceDataCodec;




    public DefaultCodecProvider()
    {
        this.advertisingCodec = new AdvertisingDataCodec();
        new IntArrayCodec();

        this.serviceDataCodec = new UuidCodec();
        new CompanyIdCodec();
    }

    @Override
    public BinaryCodec<Header[]> getAdvertisingDataCodec()
    {
        return this.advertisingCodec;
    }

    @Override
    public BinaryCodec<KeyValue<GattUuid, ByteString>> getServiceDataCodec()
    {
        return this.serviceDataCodec;
    }
}
