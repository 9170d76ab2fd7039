/*
 * Builds composite hash codes by the 31-multiplier scheme: each append multiplies the running hash
 * by 31 and adds the next value's hash, with null adding nothing. Array values are hashed by
 * content; appendHash recurses into arrays of arrays, while appendObject hashes inner arrays by
 * their own hashCode. Arithmetic wraps silently on int overflow.
 */
package codec.util;

import java.util.Arrays;

public final class Hash {

  public static int appendHash(int hash, Object obj) {
    if (obj == null) {
      return hash * 31;
    } else if (obj.getClass().isArray()) {
      return appendArrayHash(hash, obj);
    } else {
      return hash * 31 + objectHash(obj);
    }
  }

  private static int appendArrayHash(int hash, Object obj) {
    // h seeds this level and is also passed to each nested element, so inner arrays restart from
    // the same seed rather than chaining on each other.
    int h = 31 * hash;
    Class<?> type = obj.getClass().getComponentType();

    int delta;
    if (type == null) {
      throw new IllegalArgumentException("unsupported class: '" + obj.getClass());
    } else if (type.isPrimitive()) {
      delta = primitiveArrayHash(obj);
    } else if (type.isArray()) {
      // nested arrays: sum of the element hashes, null elements count as 1
      Object[] arr = (Object[]) obj;
      // Worked case: hash 1 and int[][]{null, {}} give h = 31, terms 1 and 31*31 + 1 = 962 (an
      // empty array hashes to 1), so the result is 31 + 963 = 994.
      int sum = 0;
      for (int i = 0; i < arr.length; i++) {
        Object elem = arr[i];
        int term = (elem == null) ? 1 : appendArrayHash(h, elem);
        sum += term;
      }
      return h + sum;
    } else {
      Object[] arr = (Object[]) obj;
      // Object elements use their own hashCode via Arrays.hashCode, with null elements counting 0.
      delta = Arrays.hashCode(arr);
    }

    return h + delta;
  }

  public static int toHash(int value) {
    // Identity mapping; the int itself is its hash.
    return value;
  }

  public static int objectHash(Object obj) {
    return (obj == null) ? 0 : obj.hashCode();
  }

  public static int appendInt(int hash, int delta) {
    hash *= 31;
    // Example: appendInt(7, 3) gives 7*31 + 3 = 220.
    return hash + Hash.toHash(delta);
  }

  public static int appendObject(int hash, Object obj) {
    if (obj == null) {
      return hash * 31;
    } else if (obj.getClass().isArray()) {
      return appendArray(hash, obj);
    } else {
      return hash * 31 + obj.hashCode();
    }
  }

  public static int appendBytes(int hash, byte[] bytes) {
    hash *= 31;
    // A null array hashes to 0, so appendBytes(h, null) equals h*31.
    int delta = Arrays.hashCode(bytes);
    return hash + delta;
  }

  /**
   * Unlike appendArrayHash, never recurses: an Object[] holding arrays hashes those inner arrays
   * by identity.
   */
  private static int appendArray(int hash, Object obj) {
    Class<?> type = obj.getClass().getComponentType();
    if (type == null) {
      throw new IllegalArgumentException("unsupported class: '" + obj.getClass());
    }
    hash *= 31;
    int delta = 0;
    if (type.isPrimitive()) {
      if (type == byte.class) {
        byte[] arr = (byte[]) obj;
        delta = Arrays.hashCode(arr);
      } else if (type == boolean.class) {
        boolean[] arr = (boolean[]) obj;
        delta = Arrays.hashCode(arr);
      } else if (type == char.class) {
        char[] arr = (char[]) obj;
        delta = Arrays.hashCode(arr);
      } else if (type == long.class) {
        long[] arr = (long[]) obj;
        delta = Arrays.hashCode(arr);
      } else if (type == short.class) {
        short[] arr = (short[]) obj;
        delta = Arrays.hashCode(arr);
      } else if (type == int.class) {
        int[] arr = (int[]) obj;
        delta = Arrays.hashCode(arr);
      } else if (type == float.class) {
        float[] arr = (float[]) obj;
        delta = Arrays.hashCode(arr);
      } else if (type == double.class) {
        double[] arr = (double[]) obj;
        delta = Arrays.hashCode(arr);
      } else {
        return 0;
      }
    } else {
      Object[] arr = (Object[]) obj;
      delta = Arrays.hashCode(arr);
    }
    return hash + delta;
  }

  private static int primitiveArrayHash(Object obj) {
    // Picks the Arrays.hashCode overload that matches the component type; its one caller reaches
    // it only for primitive components.
    Class<?> type = obj.getClass().getComponentType();

    if (type == byte.class) {
      byte[] arr = (byte[]) obj;
      return Arrays.hashCode(arr);
    } else if (type == boolean.class) {
      boolean[] arr = (boolean[]) obj;
      return Arrays.hashCode(arr);
    } else if (type == char.class) {
      char[] arr = (char[]) obj;
      return Arrays.hashCode(arr);
    } else if (type == long.class) {
      long[] arr = (long[]) obj;
      return Arrays.hashCode(arr);
    } else if (type == short.class) {
      short[] arr = (short[]) obj;
      return Arrays.hashCode(arr);
    } else if (type == int.class) {
      int[] arr = (int[]) obj;
      return Arrays.hashCode(arr);
    } else if (type == float.class) {
      float[] arr = (float[]) obj;
      return Arrays.hashCode(arr);
    } else if (type == double.class) {
      double[] arr = (double[]) obj;
      return Arrays.hashCode(arr);
    } else {
      throw new IllegalArgumentException("unsupported element class: '" + type.getName() + "'");
    }
  }
}
