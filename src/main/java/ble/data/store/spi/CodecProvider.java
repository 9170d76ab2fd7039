/*
 * Lets AdvertisementData get its advertising-data and service-data codecs from whatever
 * implementation it is given.
 */
package ble.data.store.spi;

import app.ble.model.GattUuid;
import app.buffer.BinaryCodec;
import app.net.frame.Header;
import app.util.pair.KeyValue;
import codec.bytes.ByteString;

public interface CodecProvider
{
    BinaryCodec<Header[]> getAdvertisingDataCodec();

    BinaryCodec<KeyValue<GattUuid, ByteString>> getServiceDataCodec();
}
