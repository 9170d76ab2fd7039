package com.google.firebase.crashlytics.d.k;

import java.io.File;
import java.util.Comparator;

/** Shared comparator that hands file ordering to g_2. */
final class e_2 implements Comparator {
  private static final e_2 S = new e_2();

  private e_2() {}

  public static Comparator a() {
    return S;
  }

  @Override
  public int compare(Object o1, Object o2) {
    // Casts both arguments to File, so any other element type throws ClassCastException.
    return g_2.access$400((File) o1, (File) o2);
  }
}
