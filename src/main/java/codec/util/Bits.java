/*
 * Tests or sets a single bit of an int; indices outside 0..31 throw IllegalArgumentException.
 */
package codec.util;

public final class Bits {

  public static boolean testBit(int n, int index) {
    Preconditions.checkRange(index, 0, 31);
    int mask = 1 << index;
    return (n & mask) != 0;
  }

  public static int setBit(int n, int index) {
    Preconditions.checkRange(index, 0, 31);
    return n | (1 << index);
  }
}
