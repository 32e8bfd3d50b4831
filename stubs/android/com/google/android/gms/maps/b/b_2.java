package com.google.android.gms.maps.b;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the Maps SDK's CameraPosition (outside code these machines lack): only the members
 * the project's maps files call. Its creator d (a project file) writes and reads it; no member
 * may be named d, or d.a(...) below would not reach the class.
 */
public final class b_2 implements Parcelable
{
  public static final d CREATOR = new d();
  /** Target. */
  public final i a;
  /** Zoom. */
  public final float b;
  /** Tilt. */
  public final float c;
  /** Bearing. */
  public final float d_2;
  private final int version;

  /**
   * Unlike the SDK's CameraPosition, this rejects no null target or tilt outside 0 to 90, and
   * never wraps the bearing.
   */
  public b_2(int version, i target, float zoom, float tilt, float bearing)
  {
    this.version = version;
    this.a = target;
    this.b = zoom;
    this.c = tilt;
    this.d_2 = bearing;
  }

  int a()
  {
    return this.version;
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    d.a(this, parcel, flags);
  }
}
