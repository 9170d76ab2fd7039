/*
 * Joins two byte arrays into a new one, treating a null argument as empty.
 */
package codec.bytes;

public final class ByteArrays {

  public static byte[] concatenate(byte[] a, byte[] b) {

    int len = 0;
    if(a != null) {
      len += a.length;
    }
    if(b != null) {
      len += b.length;
    }
    byte[] data = new byte[len];

    if(a != null) {
      System.arraycopy(a, 0, data, 0, a.length);
    }
    if(b != null) {
      // len - b.length equals a.length, or 0 when a is null, so b lands directly after a.
      System.arraycopy(b, 0, data, len - b.length, b.length);
    }

    return data;
  }
}
