/*
 * Seven consecutive int constants, each one greater than the previous.
 */
package com.google.android.gms.ads.d;

public final class a_2 {
  /**
   * Compile-time constants get inlined into callers, so changed values need callers recompiled.
   */
  public static final int s1 = 2131427407;

  public static final int s2 = 2131427408;

  public static final int s3 = 2131427409;

  public static final int s4 = 2131427410;

  public static final int s5 = 2131427411;

  public static final int s6 = 2131427412;

  public static final int s7 = 2131427413;
}
