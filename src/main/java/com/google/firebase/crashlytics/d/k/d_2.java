package com.google.firebase.crashlytics.d.k;

import java.io.File;
import java.util.Comparator;

/** Shared comparator that hands file ordering to g_2. */
final class d_2 implements Comparator {
  /**
   * Stateless, so one shared instance serves every caller and the constructor stays private.
   */
  private static final d_2 S = new d_2();

  private d_2() {}

  public static Comparator a() {
    return S;
  }

  @Override
  public int compare(Object o1, Object o2) {
    return g_2.B((File) o1, (File) o2);
  }
}
