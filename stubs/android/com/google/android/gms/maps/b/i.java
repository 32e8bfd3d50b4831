package com.google.android.gms.maps.b;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the Maps SDK's LatLng (outside code these machines lack): only the members the
 * project's maps files call, plus a public (latitude, longitude) constructor. Written as a
 * safe-parcel object (gcm.b_2): 1 latitude, 2 longitude.
 */
public final class i implements Parcelable
{
  public static final Reader CREATOR = new Reader();
  public final double latitude;
  public final double longitude;

  /**
   * Both values are kept as given, and equals is identity. The SDK's LatLng clamps latitude to
   * -90..90, wraps longitude into -180..180 and compares by value, so (100, 190) stays (100, 190)
   * here.
   */
  public i(double latitude, double longitude)
  {
    this.latitude = latitude;
    this.longitude = longitude;
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    int start = com.google.android.gcm.b_2.b(parcel);
    com.google.android.gcm.b_2.a(parcel, 1, this.latitude);
    com.google.android.gcm.b_2.a(parcel, 2, this.longitude);
    com.google.android.gcm.b_2.m(parcel, start);
  }

  public static final class Reader implements Parcelable.Creator<i>
  {
    public i a(Parcel parcel)
    {
      double latitude = 0.0D;
      double longitude = 0.0D;
      int end = com.google.android.gcm.b_2.a(parcel);
      while (parcel.dataPosition() < end)
      {
        int header = parcel.readInt();
        switch (0xffff & header)
        {
        default:
          com.google.android.gcm.b_2.b(parcel, header);
          break;
        case 1:
          latitude = com.google.android.gcm.b_2.i(parcel, header);
          break;
        case 2:
          longitude = com.google.android.gcm.b_2.i(parcel, header);
        }
      }
      if (parcel.dataPosition() != end) {
        throw new android.support.v4.a.s("Overread allowed size end=" + end, parcel);
      }
      return new i(latitude, longitude);
    }

    @Override
    public i createFromParcel(Parcel parcel)
    {
      return a(parcel);
    }

    @Override
    public i[] newArray(int size)
    {
      return new i[size];
    }
  }
}
