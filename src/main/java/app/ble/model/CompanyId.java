package app.ble.model;

import app.reflect.ReflectiveBase;
import app.util.hex.HexCodec;
import codec.util.Preconditions;

/**
 * Immutable 16-bit company id; ordering and toString both work on the numeric value.
 */
public class CompanyId extends ReflectiveBase implements Comparable<CompanyId> {

    private final int value;


    public CompanyId(int value) {
        // Rejects anything outside 0..65535, so every instance holds an unsigned 16-bit value.
        Preconditions.checkUint16(value);
        this.value = value;
    }


    @Override
    public int compareTo(CompanyId other) {
        // A null other compares as smaller, so nulls sort before any id.
        if (null == other) {
            return 1;
        }

        return Integer.compare(value, other.value);
    }


    public int getValue() {
        return value;
    }


    @Override
    public String toString() {
        return HexCodec.uint16ToHex(value);
    }

}
