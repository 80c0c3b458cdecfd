/*
 * Holds build-time constants: a false flag, the kotlin package name twice with one copy
 * deprecated, the release build type and empty defaults.
 */
package com.trello.rxlifecycle3.b;

/**
 * Build configuration constants.
 */
public final class a_2 {
  public static final boolean a = false;
  public static final String b = "com.trello.rxlifecycle3.kotlin";
  @Deprecated
  public static final String c = "com.trello.rxlifecycle3.kotlin";
  public static final String d = "release";
  public static final String e = "";
  public static final int f = -1;
  public static final String g = "";
}
