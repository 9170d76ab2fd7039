package app.net.frame;

import app.ble.model.GattUuid;
import codec.bytes.ByteString;
import app.util.pair.KeyValue;

/**
 * Exposes a name and one service-data pair mapping a GATT UUID to bytes.
 */
public interface Descriptor {

    String getName();

    KeyValue<GattUuid, ByteString> getServiceData();

}
