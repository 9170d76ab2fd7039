/*
 * Byte sequence with a hex text form and an ordering; its factories map null or empty input to the
 * shared EMPTY instance.
 */
package codec.bytes;

import codec.util.Preconditions;
import app.util.hex.HexCodec;

public final class ByteString extends AbstractBytes
    implements Comparable<ByteString> {

  public static final ByteString EMPTY = new ByteString(EMPTY_BYTES);

  private ByteString(byte[] bytes) {
    super(bytes);
  }

  public static ByteString copyOf(byte[] bytes) {
    // copyOf clones the input, whereas wrap keeps the caller's array.
    return bytes == null || bytes.length == 0 ? EMPTY : new ByteString(bytes.clone());
  }

  public static ByteString fromString(String hexString) {
    Preconditions.checkNotNull(hexString);
    // An empty string returns EMPTY before any decoding is attempted.
    if (hexString.length() == 0) {
      return EMPTY;
    }
    byte[] data = HexCodec.decodeHex(hexString);
    return new ByteString(data);
  }

  public static ByteString wrap(byte[] bytes) {
    return bytes == null || bytes.length == 0 ? EMPTY : new ByteString(bytes);
  }

  @Override
  protected String encodeString() {
    return HexCodec.toHex(bytes);
  }

  // Orders by length first, then by unsigned byte values.
  @Override
  public int compareTo(ByteString other) {
    // Any instance sorts after null.
    if (other == null) {
      return 1;
    }

    final int thisLen = bytes.length;
    final int otherLen = other.bytes.length;

    if (thisLen > otherLen) {
      return 1;
    } else if (otherLen > thisLen) {
      return -1;
    }

    for (int i = 0; i < size; i++) {
      // Masking yields values 0..255: 0x80 is -128 as a signed byte but 128 here, so it sorts
      // above 0x7F.
      int b1 = bytes[i] & 0xff;
      int b2 = other.bytes[i] & 0xff;

      if (b1 > b2) {
        return 1;
      } else if (b2 > b1) {
        return -1;
      }
    }

    return 0;
  }

}
