/*
 * Constant UUIDs that GattUuidSet uses as its defaults: one full base UUID parsed from text and
 * four UUIDs built from short ids 1 to 4, plus a two-byte zero ByteString.
 */
package app.ble.model;

import codec.bytes.ByteString;

import java.util.UUID;

public final class StandardUuids {

    public static final GattUuid baseUuid = new GattUuid(UUID.fromString("00001000-d102-11e1-9b23-00025b00a6a6"));
    public static final GattUuid uuidOne = GattUuid.fromUuid16(1);
    public static final GattUuid uuidTwo = GattUuid.fromUuid16(2);
    public static final GattUuid uuidThree = GattUuid.fromUuid16(3);
    public static final GattUuid uuidFour = GattUuid.fromUuid16(4);
    public static final ByteString zeroBytes = ByteString.wrap(new byte[] { 0, 0 });

}
