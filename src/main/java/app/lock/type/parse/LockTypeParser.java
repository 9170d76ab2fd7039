/*
 * Maps a version code to a LockType without regard to case. Codes other than the five listed,
 * including X1R and SMART_RELAY, fall back to GENERIC.
 */
package app.lock.type.parse;

import app.lock.type.LockType;

public class LockTypeParser {
    public static LockType fromString(String code) {
        // toUpperCase uses the default locale, and a null code throws NullPointerException.
        switch (code.toUpperCase()) {
            case "STYLOS": return LockType.STYLOS;
            case "LOCKER": return LockType.LOCKER;
            case "ARIES": return LockType.ARIES;
            case "ATLAS": return LockType.ATLAS;
            case "LIBRA": return LockType.LIBRA;
        }
        return LockType.GENERIC;
    }
}
