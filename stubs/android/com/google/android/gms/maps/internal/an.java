package com.google.android.gms.maps.internal;

/**
 * Stand-in for the Maps SDK's internal switch that b/e and b/g consult in writeToParcel (outside
 * code these machines lack). Both of their branches write the same fields, so the answer only
 * picks the code path; a(boolean) sets it.
 */
public final class an
{
  private static volatile boolean value = true;

  private an()
  {
  }

  public static boolean a()
  {
    return value;
  }

  public static void a(boolean newValue)
  {
    value = newValue;
  }
}
