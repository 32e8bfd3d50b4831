package com.google.android.gms.maps.b;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the Maps SDK's LatLngBounds (outside code these machines lack): a Parcelable with a
 * CREATOR, as the project's maps files need. Written as a safe-parcel object (gcm.b_2):
 * 1 southwest, 2 northeast.
 */
public final class j implements Parcelable
{
  public static final Reader CREATOR = new Reader();
  public final i southwest;
  public final i northeast;

  /**
   * Both corners are stored as given. The SDK's LatLngBounds rejects null corners and a southwest
   * latitude above the northeast one.
   */
  public j(i southwest, i northeast)
  {
    this.southwest = southwest;
    this.northeast = northeast;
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
    com.google.android.gcm.b_2.a(parcel, 1, this.southwest, flags, false);
    com.google.android.gcm.b_2.a(parcel, 2, this.northeast, flags, false);
    com.google.android.gcm.b_2.m(parcel, start);
  }

  public static final class Reader implements Parcelable.Creator<j>
  {
    public j a(Parcel parcel)
    {
      i southwest = null;
      i northeast = null;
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
          southwest = com.google.android.gcm.b_2.a(parcel, header, i.CREATOR);
          break;
        case 2:
          northeast = com.google.android.gcm.b_2.a(parcel, header, i.CREATOR);
        }
      }
      if (parcel.dataPosition() != end) {
        throw new android.support.v4.a.s("Overread allowed size end=" + end, parcel);
      }
      return new j(southwest, northeast);
    }

    @Override
    public j createFromParcel(Parcel parcel)
    {
      return a(parcel);
    }

    @Override
    public j[] newArray(int size)
    {
      return new j[size];
    }
  }
}
