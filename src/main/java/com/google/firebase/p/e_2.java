package com.google.firebase.p;

public final class e_2 {

  /** Returns null when the class holding the value is not on the classpath. */
  public static String a() {
    try {
      return g.d_2.W.toString();
    } catch (NoClassDefFoundError ex) {
      return null;
    }
  }
}
