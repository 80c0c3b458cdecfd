/*
 * Holds build-time constants: a false flag, this package's name twice with one copy deprecated,
 * the release build type and empty defaults.
 */
package com.trello.rxlifecycle3.android.a;

/**
 * Build configuration constants.
 */
public final class a_2 {
  public static final boolean a = false;
  public static final String b = "com.trello.rxlifecycle3.android.lifecycle";
  @Deprecated
  public static final String c = "com.trello.rxlifecycle3.android.lifecycle";
  public static final String d = "release";
  public static final String e = "";
  public static final int f = -1;
  public static final String g = "";
}
