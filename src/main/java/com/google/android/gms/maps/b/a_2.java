/*
 * Holds one object, run through gcm.b_2.a when built, and returns it from a().
 */
package com.google.android.gms.maps.b;

public class a_2
{
  private final com.google.android.gms.b.i a;
  
  a_2(com.google.android.gms.b.i wrapped)
  {
    this.a = com.google.android.gcm.b_2.a(wrapped);
  }
  
  public final com.google.android.gms.b.i a()
  {
    return this.a;
  }
}
