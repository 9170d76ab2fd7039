/*
 * Holds optional scan criteria: device address, name, service UUID, and key/value pairs for
 * manufacturer data and service data. Each criterion is null when unset, and the matching has*
 * method reports whether it was given. Instances come only from the nested Builder, whose build
 * passes its fields straight to the private constructor.
 */
package app.ble.model;

import app.reflect.ReflectiveBase;
import app.util.pair.KeyValue;
import codec.bytes.ByteString;

public class BleScanFilter extends ReflectiveBase {

    private final DeviceAddress address;
    private final String name;
    private final KeyValue<CompanyId, ByteString> manufacturerData;
    private final KeyValue<GattUuid, ByteString> serviceData;
    private final GattUuid uuid;


    static {
        new Builder().build();
    }

    /**
     * Parameter order differs from field order: uuid comes before serviceData, and
     * manufacturerData is last, so callers must follow this order.
     */
    private BleScanFilter(DeviceAddress address, String name, GattUuid uuid, KeyValue<GattUuid, ByteString> serviceData,
            KeyValue<CompanyId, ByteString> manufacturerData) {
        this.address = address;
        this.name = name;
        this.uuid = uuid;
        this.serviceData = serviceData;
        this.manufacturerData = manufacturerData;
    }


    public DeviceAddress getAddress() {
        return address;
    }


    public String getName() {
        return name;
    }


    public KeyValue<CompanyId, ByteString> getManufacturerData() {
        return manufacturerData;
    }


    public KeyValue<GattUuid, ByteString> getServiceData() {
        return serviceData;
    }


    public GattUuid getUuid() {
        return uuid;
    }


    /**
     * Each has* method is only a null check on its field, so a criterion counts as present exactly
     * when it is non-null.
     */
    public boolean hasAddress() {
        return (null != address);
    }


    public boolean hasName() {
        return (null != name);
    }


    public boolean hasManufacturerData() {
        return (null != manufacturerData);
    }


    public boolean hasServiceData() {
        return (null != serviceData);
    }


    public boolean hasUuid() {
        return (null != uuid);
    }


    public static final class Builder {

        private DeviceAddress address = null;
        private String name = null;
        private KeyValue<CompanyId, ByteString> manufacturerData;
        private KeyValue<GattUuid, ByteString> serviceData;
        private GattUuid uuid = null;


        public BleScanFilter build() {
            // Arguments follow the constructor's order; the two KeyValue fields have different key
            // types, so swapping them would not compile.
            return new BleScanFilter(address, name, uuid, serviceData, manufacturerData);
        }


    }

}
