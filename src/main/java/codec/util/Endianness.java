/*
 * Names the two byte orders, most or least significant byte first.
 */
package codec.util;

public enum Endianness {
  BIG_ENDIAN,
  LITTLE_ENDIAN
}
