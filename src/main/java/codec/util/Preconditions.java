/*
 * Argument guards that each throw IllegalArgumentException with a short message on a null, empty,
 * out-of-range or wrongly sized value, and otherwise do nothing, except requireNotNull, which
 * hands the argument back.
 */
package codec.util;

public final class Preconditions {

  public static void checkNotEmpty(byte[] array) {
    checkNotNull(array);
    checkNonEmptyLength(array.length);
  }

  public static <T> void checkNonEmptyElements(T[] array) {
    // A null array skips this test and is then rejected by checkNotNull inside
    // checkNoNullElements.
    if (array != null && array.length == 0) {
      throw new IllegalArgumentException("array argument must not be empty");
    }
    checkNoNullElements(array);
  }

  public static <T> void checkNoNullElements(T[] array) {
    checkNotNull(array);

    for (int i = 0; i < array.length; i++) {
      if (array[i] == null) {
        throw new IllegalArgumentException("'null' elements not permitted");
      }
    }
  }

  /**
   * At least minLength bytes; no upper bound.
   */
  public static void checkMinLength(byte[] array, int minLength) {
    checkLengthRange(array, minLength, Integer.MAX_VALUE);
  }

  public static void checkLengthRange(byte[] array, int minLen, int maxLen) {
    checkNotNull(array);
    checkArrayLength(array.length, minLen, maxLen);
  }

  public static void checkRange(int value, int min, int max) {
    // Bounds are inclusive: checkRange(31, 0, 31) passes and 32 fails; the non-short-circuit |
    // simply evaluates both comparisons.
    if (((min > value) | (value > max))) {
      throw new IllegalArgumentException("argument out of range" +
          " (" + min + ".." + max + ")");
    }
  }

  public static void checkNotNull(Object o) {
    if (o == null) {
      throw new IllegalArgumentException("'null' argument");
    }
  }

  public static void checkNotEmptyString(String s) {
    checkNotNull(s);
    if (s.length() == 0) {
      throw new IllegalArgumentException("argument has an invalid length");
    }
  }

  public static void checkNonNegative(int n) {
    if ((n < 0)) {
      throw new IllegalArgumentException("argument out of range (>=0)");
    }
  }

  public static void checkNonNegativeLong(long n) {
    if (n < 0) {
      throw new IllegalArgumentException("argument out of range (>=0)");
    }
  }

  public static void checkUint16(int n) {
    // The range test itself is delegated to Uints.isUint16; this method only turns a false result
    // into the exception.
    if (!Uints.isUint16(n)) {
      throw new IllegalArgumentException("argument out of range (UINT16)");
    }
  }

  public static void checkUint8(int n) {
    if (!Uints.isUint8(n)) {
      throw new IllegalArgumentException("argument out of range (UINT8)");
    }
  }

  public static void checkPositive(int n) {
    if ((n <= 0)) {
      throw new IllegalArgumentException("argument out of range (>0)");
    }
  }

  /**
   * Returns the argument so the check can be used inline in assignments.
   */
  public static <T> T requireNotNull(T arg) {
    if (arg == null) {
      throw new IllegalArgumentException("'null' argument");
    }
    return arg;
  }

  private static void checkNonEmptyLength(int length) {
    // Array lengths are never negative, so this rejects exactly zero.
    if (length <= 0) {
      throw new IllegalArgumentException("array argument must not be empty");
    }
  }

  private static void checkArrayLength(int length, int minLen, int maxLen) {
    // Both limits are inclusive: with 4 and 16, lengths 4 through 16 pass, 3 reports "too small"
    // and 17 "too large".
    if (minLen > length) {
      throw new IllegalArgumentException("argument array too small - min: " + minLen);
    } else if (length > maxLen) {
      throw new IllegalArgumentException("argument array too large - max: " + maxLen);
    }
  }
}
