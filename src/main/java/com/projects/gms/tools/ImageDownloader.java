/*
 * Runs read on the background thread to pull the whole body into memory, decodes it twice (bounds
 * first, then pixels at the chosen sample size), and lets onPostExecute put the result into the
 * ImageView on the UI thread.
 */
package com.projects.gms.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image URL as a Bitmap in the background. Built with a target ImageView it sets the
 * picture itself; built with a size it scales the picture down to about that size. The result is
 * null when the URL is empty or the download fails.
 */
public class ImageDownloader extends AsyncTask<String, Void, Object> {

	private ImageView target;
	private int reqWidth;
	private int reqHeight;
	protected Context context;

	public ImageDownloader(int reqWidth, int reqHeight, Context ctx) {
		this.reqWidth = reqWidth;
		this.reqHeight = reqHeight;
		context = ctx;
	}

	public ImageDownloader(ImageView target, Context ctx) {
		this.target = target;
		context = ctx;
	}

	@Override
	protected Object doInBackground(String... urls) {
		try {
			// Buffering the bytes lets both decode passes read the same data, which a single
			// network stream could not.
			byte[] data = read(urls[0]);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = 1;
			// Same halving rule as Funcs: 1600x1200 with req 400x300 gives 4; the ImageView
			// constructor leaves both at 0, so those downloads keep full size.
			while (reqWidth > 0 && reqHeight > 0 && options.outWidth / (options.inSampleSize * 2) >= reqWidth
					&& options.outHeight / (options.inSampleSize * 2) >= reqHeight)
				options.inSampleSize *= 2;
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] read(String url) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = con.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			con.disconnect();
		}
	}

	@Override
	protected void onPostExecute(Object bitmap) {
		// A null result, from a failed download or undecodable bytes, leaves the ImageView's
		// current picture unchanged.
		if (target != null && bitmap != null)
			target.setImageBitmap((Bitmap) bitmap);
	}
}
