/*
 * Holds build-time constants: a false flag, the navi package name twice with one copy deprecated,
 * the release build type and empty defaults.
 */
package com.trello.rxlifecycle3.c;

/**
 * Build configuration constants.
 */
public final class b_2 {
  public static final boolean a = false;
  public static final String b = "com.trello.rxlifecycle3.navi";
  @Deprecated
  public static final String c = "com.trello.rxlifecycle3.navi";
  public static final String d = "release";
  public static final String e = "";
  public static final int f = -1;
  public static final String g = "";
}
