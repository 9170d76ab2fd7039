package com.google.firebase.crashlytics.d.l;

import com.google.firebase.crashlytics.d.i.v;

import d.b.a.a.e_2;

/** Shared transformer that hands the conversion to c_2. */
final class b implements e_2 {
  private static final b a = new b();

  private b() {}

  public static e_2 b() {
    return a;
  }

  @Override
  public Object a(Object result) {
    // Casts the result to v, so any other result type throws ClassCastException.
    return c_2.access$100((v) result);
  }
}
