package codec.util;

/**
 * Range tests for unsigned integers held in an int.
 */
public final class Uints {

  public static boolean isUint8(int n) {
    return n >= 0 && n <= 0xFF;
  }

  public static boolean isUint16(int n) {
    return n >= 0 && n <= 0xFFFF;
  }

  private Uints() {}
}
