package com.google.firebase.crashlytics.d.l;

import com.google.firebase.crashlytics.d.g.o;

import d.b.a.a.h_2;

/** Callback that passes the task source, the report and the error on to c_2. */
final class a implements h_2 {
  private final d.b.a.b.e.h_2 a;
  private final o b;

  private a(d.b.a.b.e.h_2 taskSource, o reportSender) {
    this.a = taskSource;
    this.b = reportSender;
  }

  public static h_2 b(
      d.b.a.b.e.h_2 taskSource, o reportSender) {
    return new a(taskSource, reportSender);
  }

  @Override
  public void a(Exception ex) {
    // Forwards the failure with the task source and report captured at creation, so each instance
    // is tied to a single report.
    c_2.access$000(a, b, ex);
  }
}
