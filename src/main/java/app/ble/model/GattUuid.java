/*
 * Wraps a non-null UUID and converts 16-bit short ids to and from the full form, in which the id
 * sits in bits 32-47 of the high half and every other bit matches a fixed pattern.
 */
package app.ble.model;

import app.reflect.ReflectiveBase;
import codec.util.Preconditions;

import java.util.UUID;

public class GattUuid extends ReflectiveBase implements Comparable<GattUuid> {

    private final UUID uuid;


    public GattUuid(UUID uuid) {
        Preconditions.checkNotNull(uuid);
        this.uuid = uuid;
    }


    public static GattUuid fromUuid16(int uuid16) {
        // Shifting by 32 puts the id above the fixed 0x1000, so 0x180F gives high bits
        // 0x0000180F00001000.
        Preconditions.checkUint16(uuid16);
        // least significant bits are those of the Bluetooth base UUID
        UUID uuid = new UUID(((long) uuid16 << 32) | 0x1000L, -9223371485494954757L);

        return new GattUuid(uuid);
    }


    @Override
    public int compareTo(GattUuid other) {
        if (null == other) {
            return 1;
        }

        return this.uuid.compareTo(other.uuid);
    }


    public UUID getUuid() {
        return uuid;
    }


    public int getUuid16() {
        if (!isUuid16()) {
            throw new IllegalStateException("no UUID16");
        }

        // Reverses fromUuid16: shifting right 32 and masking keeps 16 bits, so 0x0000180F00001000
        // gives 0x180F.
        return 0xFFFF & (int) (uuid.getMostSignificantBits() >> 32);
    }


    public boolean isUuid16() {
        // The mask drops bits 32-47, so only the short id may vary; any other differing high bit
        // fails the test.
        return (uuid.getLeastSignificantBits() == -9223371485494954757L)
                && ((uuid.getMostSignificantBits() & ~0xFFFF00000000L) == 0x1000L);
    }


    @Override
    public String toString() {
        return uuid.toString();
    }
}
