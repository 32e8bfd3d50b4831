package com.google.android.gms.maps.b;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the Maps SDK's VisibleRegion (outside code these machines lack): a Parcelable whose
 * CREATOR has the a(Parcel) the project's maps files call. Written as a safe-parcel object
 * (gcm.b_2): 1 nearLeft, 2 nearRight, 3 farLeft, 4 farRight, 5 bounds.
 */
public final class y implements Parcelable
{
  public static final Reader CREATOR = new Reader();
  public final i nearLeft;
  public final i nearRight;
  public final i farLeft;
  public final i farRight;
  public final j bounds;

  /**
   * equals here is identity, while the SDK's VisibleRegion compares the four corners and the
   * bounds.
   */
  public y(i nearLeft, i nearRight, i farLeft, i farRight, j bounds)
  {
    this.nearLeft = nearLeft;
    this.nearRight = nearRight;
    this.farLeft = farLeft;
    this.farRight = farRight;
    this.bounds = bounds;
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
    com.google.android.gcm.b_2.a(parcel, 1, this.nearLeft, flags, false);
    com.google.android.gcm.b_2.a(parcel, 2, this.nearRight, flags, false);
    com.google.android.gcm.b_2.a(parcel, 3, this.farLeft, flags, false);
    com.google.android.gcm.b_2.a(parcel, 4, this.farRight, flags, false);
    com.google.android.gcm.b_2.a(parcel, 5, this.bounds, flags, false);
    com.google.android.gcm.b_2.m(parcel, start);
  }

  public static final class Reader implements Parcelable.Creator<y>
  {
    public y a(Parcel parcel)
    {
      i[] corners = new i[4];
      j bounds = null;
      int end = com.google.android.gcm.b_2.a(parcel);
      while (parcel.dataPosition() < end)
      {
        int header = parcel.readInt();
        int id = 0xffff & header;
        if (id >= 1 && id <= 4) {
          corners[id - 1] = com.google.android.gcm.b_2.a(parcel, header, i.CREATOR);
        } else if (id == 5) {
          bounds = com.google.android.gcm.b_2.a(parcel, header, j.CREATOR);
        } else {
          com.google.android.gcm.b_2.b(parcel, header);
        }
      }
      if (parcel.dataPosition() != end) {
        throw new android.support.v4.a.s("Overread allowed size end=" + end, parcel);
      }
      return new y(corners[0], corners[1], corners[2], corners[3], bounds);
    }

    @Override
    public y createFromParcel(Parcel parcel)
    {
      return a(parcel);
    }

    @Override
    public y[] newArray(int size)
    {
      return new y[size];
    }
  }
}
