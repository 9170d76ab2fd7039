/*
 * Maps a channel string to one of four enum levels, each holding a code 0–3.
 */
package com.google.firebase.m;

public interface f_2 {
  enum a {
    NONE(0),
    SDK(1),
    GLOBAL(2),
    COMBINED(3);
    private final int S;

    a(int i) {
      this.S = i;
    }

    public int d() {
      return S;
    }
  }

  a a(String channel);
}
