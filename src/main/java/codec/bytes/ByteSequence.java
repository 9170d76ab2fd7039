/*
 * Read-only view of indexed bytes with copy operations.
 */
package codec.bytes;

public interface ByteSequence {

  byte[] copyRange(int offset, int len);

  void copyTo(byte[] dest, int destOffset);

  byte get(int index);

  int length();

  byte[] toArray();
}
