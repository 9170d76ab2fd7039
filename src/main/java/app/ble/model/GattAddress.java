/*
 * Wraps a typed device address as a value named "BTLE-GATT".
 */
package app.ble.model;

import app.codec.api.value.NamedValue;

public class GattAddress extends NamedValue<AddressWithType> {

    public GattAddress(AddressWithType address) {
        super("BTLE-GATT", address);
    }

}
