/*
 * Lock models a payload can name, with GENERIC as the parser's fallback.
 */
package app.lock.type;

public enum LockType {
    GENERIC,
    LIBRA,
    ARIES,
    X1R,
    SMART_RELAY,
    STYLOS,
    STYLOS_KD,
    LOCKER,
    ATLAS,
}
