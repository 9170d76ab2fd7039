package csr.firmware.packet;

import java.util.BitSet;

/**
 * Firmware update status flags packed as single byte in one of the Packet Header fields.
 * Every field is a single bit in the following order going from least significant bit:
 *  bit0 - RESPONSE
 *  bit1 - BUSY
 *  bit2 - ERROR
 * Other bits are ignored.
 */
public class StatusFlags {

    private BitSet bits = new BitSet(8);

    StatusFlags() {}

    StatusFlags(byte flags) {
        fromByte(flags);
    }

    /**
     * Only bits 0-2 are kept, so a raw 0xFF parses to flags that encode back as 0x07.
     */
    private void fromByte(byte flags) {
        for (int i = 0; i < 8; i++) {
            if (Status.isValidCode(i)) {
                bits.set(i, (flags & (1 << i)) != 0);
            }
        }
    }

    /**
     * Emits only the stored bits, so unknown bits never survive a parse-and-encode round trip.
     */
    public byte toByte() {
        int result = 0;
        for (int i = 0; i < 8; i++) {
            if (bits.get(i)) result += 1 << i;
        }
        return (byte) result;
    }

    public boolean isSet(Status status) {
        return bits.get(status.code);
    }

    public enum Status {
        RESPONSE (0), BUSY (1), ERROR (2);
        int code;

        Status(int code) {
            this.code = code;
        }

        /**
         * Must stay in step with the enum codes; a flag outside 0-2 would be dropped on parse.
         */
        static boolean isValidCode(int code) {
            return code >= 0 && code <= 2;
        }
    }
}
