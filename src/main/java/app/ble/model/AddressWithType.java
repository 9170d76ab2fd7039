/*
 * Pairs a device address with its address type, both required to be non-null, and orders pairs by
 * type first and then by address bytes.
 */
package app.ble.model;

import app.reflect.ReflectiveBase;
import codec.util.Preconditions;

public class AddressWithType extends ReflectiveBase implements Comparable<AddressWithType> {

    private final DeviceAddress address;
    private final AddressType addressType;


    public AddressWithType(AddressType addressType, DeviceAddress address) {
        Preconditions.checkNotNull(address);
        Preconditions.checkNotNull(addressType);

        this.address = address;
        this.addressType = addressType;
    }


    @Override
    public int compareTo(AddressWithType other) {
        // A null other yields 1, placing it below every real pair.
        if (null == other) {
            return 1;
        }

        // Enum compareTo uses declaration order, so every PUBLIC pair sorts before any RANDOM one
        // whatever the bytes.
        int c = this.addressType.compareTo(other.addressType);
        if (c != 0) {
            return c;
        }

        return this.address.compareTo(other.address);
    }


    public DeviceAddress getAddress() {
        return address;
    }

}
