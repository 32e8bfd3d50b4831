/*
 * Hosts a Pad view declared in the layout. Pad gathers finger strokes into one Path and redraws it
 * after each touch, and the save button renders that path into a reduced bitmap returned through
 * setResult. The caller starts this screen with startActivityForResult and reads the Bitmap from
 * the result's extras.
 */
package com.projects.gms.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.projects.gms.R;

/**
 * Signature pad for the visitor's signature: the user draws with a finger, and the save button
 * returns RESULT_OK with the drawing as a Bitmap in the "data" extra.
 */
public class CaptureSignature extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_signature);
		setTitle(R.string.signature_title);
		// The cast requires the layout to declare this id as a CaptureSignature.Pad; that is why
		// Pad is a public static class with the (Context, AttributeSet) constructor that inflation
		// calls.
		final Pad pad = (Pad) findViewById(R.id.signaturePad);
		findViewById(R.id.signatureSave).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("data", pad.getBitmap());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/** The drawing surface: touch strokes are kept as one path. */
	public static class Pad extends View {
		private final Path path = new Path();
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public Pad(Context context, AttributeSet attrs) {
			super(context, attrs);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(4);
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			// ACTION_DOWN starts a new subpath so that separate strokes are not joined; every
			// other action, MOVE and UP included, extends the current stroke to the touch point.
			if (e.getAction() == MotionEvent.ACTION_DOWN)
				path.moveTo(e.getX(), e.getY());
			else
				path.lineTo(e.getX(), e.getY());
			invalidate();
			// Returning true claims the gesture, so the later MOVE and UP events keep arriving
			// here.
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawPath(path, paint);
		}

		// Half size and 16-bit, so the picture fits in the result intent
		Bitmap getBitmap() {
			// Example: a 600x300 pad gives a 300x150 bitmap. Math.max keeps each side at least 1
			// when the view has no size yet, because createBitmap rejects zero. The 0.5 canvas
			// scale maps the full-size path onto the bitmap and also halves the stroke width to 2.
			Bitmap b = Bitmap.createBitmap(Math.max(getWidth() / 2, 1), Math.max(getHeight() / 2, 1), Bitmap.Config.RGB_565);
			Canvas c = new Canvas(b);
			// RGB_565 has no alpha channel, so the background is painted white first and the black
			// strokes stand out against it.
			c.drawColor(Color.WHITE);
			c.scale(0.5f, 0.5f);
			c.drawPath(path, paint);
			return b;
		}
	}
}
