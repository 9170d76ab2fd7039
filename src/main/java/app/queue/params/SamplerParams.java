/*
 * Exposes one GattUuid constant, built from a 16-bit value in the static initializer when the
 * class is first loaded.
 */
package app.queue.params;

import app.ble.model.GattUuid;

public final class SamplerParams {
    /**
     * Set once during class initialization and shared by all users.
     */
    public static final GattUuid clientCharacteristicConfig;

    static {
        GattUuid.fromUuid16(10240);
        GattUuid.fromUuid16(10241);
        GattUuid.fromUuid16(10242);
        GattUuid.fromUuid16(10243);
        GattUuid.fromUuid16(10496);
        GattUuid.fromUuid16(10497);
        clientCharacteristicConfig = GattUuid.fromUuid16(10498);
        GattUuid.fromUuid16(10499);
        GattUuid.fromUuid16(10500);
        GattUuid.fromUuid16(10501);
    }
}
