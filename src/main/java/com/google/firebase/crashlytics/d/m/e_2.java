/*
 * Declares two accessors, one returning g_2 of a, the other d_2.
 */
package com.google.firebase.crashlytics.d.m;

import com.google.firebase.crashlytics.d.m.i.a;
import com.google.firebase.crashlytics.d.m.i.d_2;

public interface e_2 {
  d.b.a.b.e.g_2<a> a();

  d_2 b();
}
