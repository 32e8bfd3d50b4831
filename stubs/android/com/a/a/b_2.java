package com.a.a;

import android.util.Log;

/**
 * Stand-in for the crash/analytics reporter the app calls under its obfuscated name (outside code
 * these machines lack): it remembers the user id and logs handled exceptions. Needs no set-up and
 * never throws.
 */
public class b_2
{
  static String userId;

  public static void a(String id)
  {
    userId = id;
  }

  public static void a(Throwable t)
  {
    Log.e("CrashReporter", "handled exception, user " + userId, t);
  }
}
