/*
 * Null-tolerant equality helpers that compare arrays element by element, either one level deep or
 * recursively.
 */
package codec.util;

import java.lang.reflect.Array;

public final class Equality {

  public static <T> boolean deepEquals(T o1, T o2) {
    if (o1 == o2) {
      return true;
    }

    if (o1 == null || o2 == null) {
      return false;
    }

    // Only o1 decides the non-array path, so a non-array o1 is compared to an array o2 through
    // o1.equals.
    if (!o1.getClass().isArray()) {
      return o1.equals(o2);
    }

    if (!o2.getClass().isArray()) {
      return false;
    }

    int len = Array.getLength(o1);
    if (len != Array.getLength(o2)) {
      return false;
    }

    for (int i = 0; i < len; i++) {
      // Elements are boxed and compared with equals, so int[]{1} equals int[]{1}, but nested
      // arrays compare by identity and an int[] never equals a long[] holding the same values.
      if (!shallowEquals(Array.get(o1, i), Array.get(o2, i))) {
        return false;
      }
    }
    return true;
  }

  public static <T> boolean deepEqualsNested(T o1, T o2) {
    if (o1 == o2) {
      return true;
    }

    if (o1 == null || o2 == null) {
      return false;
    }

    if (!o1.getClass().isArray()) {
      return o1.equals(o2);
    }

    if (!o2.getClass().isArray()) {
      return false;
    }

    int len = Array.getLength(o1);
    if (len != Array.getLength(o2)) {
      return false;
    }

    for (int i = 0; i < len; i++) {
      if (!deepEqualsNested(Array.get(o1, i), Array.get(o2, i))) {
        return false;
      }
    }
    return true;
  }

  public static <T> boolean shallowEquals(T o1, T o2) {
    if (o1 == o2) {
      return true;
    }

    if (o1 == null || o2 == null) {
      return false;
    }

    return o1.equals(o2);
  }

}
