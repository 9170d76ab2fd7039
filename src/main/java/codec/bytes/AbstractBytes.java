/*
 * Wraps a byte array with indexed reads, range copies, content equality and a class-tagged
 * toString; subclasses supply only the text encoding of the bytes. The length is cached at
 * construction, and every copy method reads from the held array.
 */
package codec.bytes;

import codec.util.Preconditions;
import java.util.Arrays;

/**
 * Abstract immutable byte array wrapper.
 *
 */
public abstract class AbstractBytes implements ByteSequence {

  /**
   * Shared zero-length array returned for empty ranges, so callers must not expect a fresh array
   * there.
   */
  protected static final byte[] EMPTY_BYTES = new byte[0];

  protected final byte[] bytes;
  protected final int size;

  protected AbstractBytes(byte[] bytes) {
    Preconditions.checkNotNull(bytes);
    // The array is held as given, not copied, so a caller that keeps a reference can still change
    // the contents.
    this.bytes = bytes;
    this.size = bytes.length;
  }

  protected abstract String encodeString();

  /**
   * Returns a copy of the bytes starting from <tt>rangeStart</tt> that are of length <tt>rangeLen</tt>.
   */
  @Override
  public byte[] copyRange(int rangeStart, int rangeLen) {
    Preconditions.checkNonNegative(rangeStart);
    Preconditions.checkNonNegative(rangeLen);
    // A zero length returns early without checking rangeStart against the size, so copyRange(100,
    // 0) on a 5-byte value succeeds.
    if (rangeLen == 0) {
      return EMPTY_BYTES;
    } else {
      byte[] copy = new byte[rangeLen];
      copyRangeTo(rangeStart, copy, 0, rangeLen);
      return copy;
    }
  }

  public void copyRangeTo(int srcOffset, byte[] dst, int dstOffset, int len) {
    Preconditions.checkNonNegative(srcOffset);
    Preconditions.checkNonNegative(dstOffset);
    Preconditions.checkNonNegative(len);
    Preconditions.checkNotNull(dst);
    // Ranges that run past either array make System.arraycopy throw IndexOutOfBoundsException.
    System.arraycopy(bytes, srcOffset, dst, dstOffset, len);
  }

  @Override
  public byte get(int index) {
    return bytes[index];
  }

  public void copyTo(byte[] dst) {
    copyTo(dst, 0);
  }

  @Override
  public void copyTo(byte[] dst, int dstOffset) {
    Preconditions.checkNotNull(dst);
    Preconditions.checkNonNegative(dstOffset);
    // Copies as much as fits: a 10-byte dst at offset 4 with size 8 takes 6 bytes; an offset past
    // dst.length makes len negative and arraycopy throws.
    final int len = Math.min(dst.length - dstOffset, size);
    System.arraycopy(bytes, 0, dst, dstOffset, len);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (o == null) {
      return false;
    } else if (!getClass().equals(o.getClass())) {
      return false;
    } else {
      AbstractBytes other = (AbstractBytes) o;
      return Arrays.equals(this.bytes, other.bytes);
    }
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(bytes);
  }

  @Override
  public int length() {
    return size;
  }

  /**
   * Returns a copy of the internal data in a new array.
   *
   * @return the byte array
   */
  @Override
  public byte[] toArray() {
    return bytes.clone();
  }

  @Override
  public String toString() {
    String arrString = encodeString();
    String clsName = getClass().getSimpleName();
    return clsName + "[l=" + size + ",arr=" + arrString + "]";
  }
}
