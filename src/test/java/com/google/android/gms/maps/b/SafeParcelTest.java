/*
 * Writes option objects with writeToParcel and reads them back through their creators, checking
 * that every field survives. The camera test also builds a parcel by hand, with fields in reverse
 * order and unknown field ids mixed in, and checks that the reader skips those ids and still
 * consumes every byte. A second test shrinks the declared object size and expects s with an
 * "Overread allowed size" message. The circle and ground-overlay tests run once with each setting
 * of an.a, and the circle test also requires both settings to write identical bytes.
 */
package com.google.android.gms.maps.b;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Binder;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.a.s;

import com.google.android.gms.maps.internal.an;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The option classes written to a Parcel and read back. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = Config.NONE)
public class SafeParcelTest
{
  /**
   * an.a is a static switch, so it is reset after every test; otherwise a test that left it false
   * would change the write path for the next one.
   */
  @After
  public void resetWritePath()
  {
    an.a(true);
  }

  private static Parcel written(Parcelable value)
  {
    Parcel parcel = Parcel.obtain();
    value.writeToParcel(parcel, 0);
    // Without rewinding to 0, the creator would start reading at the end of what was just written.
    parcel.setDataPosition(0);
    return parcel;
  }

  private static void assertLatLng(double latitude, double longitude, i latLng)
  {
    assertEquals(latitude, latLng.latitude, 0.0);
    assertEquals(longitude, latLng.longitude, 0.0);
  }

  /**
   * Both camera parcels in the round-trip test are built from these same values, so one check
   * serves both, with zero tolerance because the values must come back unchanged.
   */
  private static void assertCamera(b_2 camera)
  {
    assertEquals(3, camera.a());
    assertLatLng(52.5, 13.4, camera.a);
    assertEquals(12f, camera.b, 0f);
    assertEquals(30f, camera.c, 0f);
    assertEquals(90f, camera.d_2, 0f);
  }

  @Test
  public void cameraPositionRoundTripSkipsUnknownFields()
  {
    assertCamera(d.a(written(new b_2(3, new i(52.5, 13.4), 12f, 30f, 90f))));

    // The same fields in reverse order, with unknown short and long fields among them.
    Parcel parcel = Parcel.obtain();
    // The start value returned by b is handed to m at the end, which closes the object around
    // every field written in between.
    int start = com.google.android.gcm.b_2.b(parcel);
    com.google.android.gcm.b_2.a(parcel, 5, 90f);
    com.google.android.gcm.b_2.a(parcel, 40, 7);
    com.google.android.gcm.b_2.a(parcel, 4, 30f);
    com.google.android.gcm.b_2.a(parcel, 41, new i(1, 2), 0, false);
    com.google.android.gcm.b_2.a(parcel, 3, 12f);
    com.google.android.gcm.b_2.a(parcel, 2, new i(52.5, 13.4), 0, false);
    com.google.android.gcm.b_2.a(parcel, 42, 0.5D);
    com.google.android.gcm.b_2.a(parcel, 1, 3);
    com.google.android.gcm.b_2.m(parcel, start);
    parcel.setDataPosition(0);
    assertCamera((b_2)b_2.CREATOR.createFromParcel(parcel));
    // Equal size and position show the reader stepped over the unknown fields 40, 41 and 42
    // instead of stopping at them.
    assertEquals(parcel.dataSize(), parcel.dataPosition());
  }

  @Test
  public void readPastTheDeclaredEndIsRefused()
  {
    Parcel parcel = written(new b_2(1, new i(1, 2), 3f, 4f, 5f));
    parcel.readInt();
    int size = parcel.readInt();
    // Declare the object 4 bytes shorter: its last field now ends past the declared end.
    parcel.setDataPosition(4);
    parcel.writeInt(size - 4);
    parcel.setDataPosition(0);
    try
    {
      d.a(parcel);
      fail("read past the end accepted");
    }
    catch (s expected)
    {
      // Checking the message start tells this bounds failure apart from any other s the reader
      // might throw.
      assertTrue(expected.getMessage(), expected.getMessage().startsWith("Overread allowed size"));
    }
  }

  @Test
  public void circleOptionsRoundTripOnBothWritePaths()
  {
    e circle = new e(1, new i(10, 20), 150.5, 4f, 0xFF00FF00, 0x8000FF00, 2f, true);
    byte[][] bytes = new byte[2][];
    // Path 0 writes with an.a(true) and path 1 with an.a(false), and each result is kept for the
    // byte comparison at the end.
    for (int path = 0; path < 2; path++)
    {
      an.a(path == 0);
      Parcel parcel = written(circle);
      bytes[path] = parcel.marshall();
      parcel.setDataPosition(0);
      e read = f.a(parcel);
      assertEquals(1, read.a());
      assertLatLng(10, 20, read.b());
      assertEquals(150.5, read.c(), 0.0);
      assertEquals(4f, read.d(), 0f);
      // 0xFF00FF00 is negative as an int, so this also checks that the sign survives.
      assertEquals(0xFF00FF00, read.e());
      assertEquals(0x8000FF00, read.f());
      assertEquals(2f, read.g(), 0f);
      assertTrue(read.h());
    }
    assertArrayEquals(bytes[0], bytes[1]);
  }

  @Test
  public void groundOverlayOptionsRoundTripWithImageBinder()
  {
    Binder image = new Binder();
    j bounds = new j(new i(1, 2), new i(3, 4));
    g overlay = new g(1, image, new i(5, 6), 100f, 50f, bounds, 45f, 3f, true, 0.25f, 0.1f, 0.9f);
    for (boolean direct : new boolean[] {true, false})
    {
      an.a(direct);
      g read = h.a(written(overlay));
      assertEquals(1, read.b());
      // assertSame demands the very Binder object written, not merely an equal one.
      assertSame(image, read.a());
      assertLatLng(5, 6, read.c());
      assertEquals(100f, read.d(), 0f);
      assertEquals(50f, read.e(), 0f);
      assertLatLng(1, 2, read.f().southwest);
      assertLatLng(3, 4, read.f().northeast);
      assertEquals(45f, read.g(), 0f);
      assertEquals(3f, read.h(), 0f);
      assertTrue(read.l());
      assertEquals(0.25f, read.i(), 0f);
      assertEquals(0.1f, read.j(), 0f);
      assertEquals(0.9f, read.k(), 0f);

      // Options made with the public constructor have no image yet.
      read = h.a(written(new g()));
      assertNull(read.a());
      assertTrue(read.l());
      // These are the values a public-constructor g writes; reading them back shows a missing
      // image does not shift the fields after it.
      assertEquals(0.5f, read.j(), 0f);
    }
  }
}
