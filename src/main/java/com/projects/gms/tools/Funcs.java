/*
 * Groups stateless static helpers: three dialog builders that take the caller's Context, one
 * button-wiring helper they share, and a two-pass file decoder that measures a picture before
 * loading it at a reduced sample size.
 */
package com.projects.gms.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.projects.gms.R;

/**
 * Static helpers for the app's dialogs and pictures
 */
public class Funcs
{
	/**
	 * A message with an OK button; onOk (may be null) runs when OK is tapped. The caller shows it.
	 */
	public static AlertDialog showAlert(String msg, Context ctx, final OnClickListener onOk)
	{
		// With setCancelable(false), back or an outside tap cannot close it; only OK does, after
		// which onOk receives the positive Button as its View.
		return new AlertDialog.Builder(ctx).setMessage(msg).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which)
					{
						if (onOk != null)
							onOk.onClick(((AlertDialog)d).getButton(which));
					}
				}).create();
	}

	/**
	 * A shown, spinning progress dialog; the caller dismisses it.
	 */
	public static Dialog showProgress(String msg, Context ctx)
	{
		// Arguments: no title, indeterminate, not cancelable, so back cannot dismiss it.
		return ProgressDialog.show(ctx, null, msg, true, false);
	}

	/**
	 * A shown dialog built from layoutRes (ids dialog_text, dialog_btn1, dialog_btn2). Each
	 * button closes the dialog and then runs its listener.
	 */
	public static Dialog showYesNoDialog(int layoutRes, String text, Context ctx, String btn1Text, String btn2Text, OnClickListener btn1, OnClickListener btn2)
	{
		Dialog dialog = new Dialog(ctx);
		// The no-title feature must be requested before setContentView; Android rejects window
		// features once content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// layoutRes must contain dialog_text, dialog_btn1 and dialog_btn2, or the lookups below
		// return null and the calls on them throw.
		dialog.setContentView(layoutRes);
		dialog.setCancelable(false);
		((TextView)dialog.findViewById(R.id.dialog_text)).setText(text);
		setButton(dialog, R.id.dialog_btn1, btn1Text, btn1);
		setButton(dialog, R.id.dialog_btn2, btn2Text, btn2);
		dialog.show();
		return dialog;
	}

	private static void setButton(final Dialog dialog, int id, String label, final OnClickListener listener)
	{
		Button b = (Button)dialog.findViewById(id);
		b.setText(label);
		b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Dismissing first means a listener that opens another dialog does so after this
				// one has closed; a null listener just closes it.
				dialog.dismiss();
				if (listener != null)
					listener.onClick(v);
			}
		});
	}

	/**
	 * An unshown dialog with a title, a text field and two buttons labelled btn1Text and btn2Text.
	 * Its layout holds the two sets of ids its callers look up; the views a caller looks up are the
	 * ones shown.
	 */
	public static Dialog getMultiInputDialog(String title, Context ctx, String btn1Text, String btn2Text)
	{
		// Every findViewById on this dialog, including the caller's, makes the found view VISIBLE;
		// the labelling below goes through getWindow().findViewById, which skips this override and
		// so reveals nothing.
		Dialog dialog = new Dialog(ctx) {
			@Override
			public <T extends View> T findViewById(int id)
			{
				T v = super.findViewById(id);
				if (v != null)
					v.setVisibility(View.VISIBLE);
				return v;
			}
		};
		dialog.setContentView(R.layout.multi_input_dialog);
		dialog.setTitle(title);
		((Button)dialog.getWindow().findViewById(R.id.Dialog_Button1)).setText(btn1Text);
		((Button)dialog.getWindow().findViewById(R.id.Dialog_Button2)).setText(btn2Text);
		((Button)dialog.getWindow().findViewById(R.id.midlbtn)).setText(btn1Text);
		((Button)dialog.getWindow().findViewById(R.id.btndialogok)).setText(btn2Text);
		return dialog;
	}

	/**
	 * Decodes the picture file, sampled down by powers of two while it stays at least reqW x reqH.
	 */
	public static Bitmap decodeSampledBitmapFromResource(String filePath, int reqW, int reqH)
	{
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, o);
		// Example: a 4000x3000 file with req 1000x750 doubles to 2, then 4 (4000/4=1000 and
		// 3000/4=750 still fit), and stops before 8; a zero req leaves sample 1, and an unreadable
		// file's non-positive bounds stop the loop at once.
		int sample = 1;
		while (reqW > 0 && reqH > 0 && o.outWidth / (sample * 2) >= reqW && o.outHeight / (sample * 2) >= reqH)
			sample *= 2;
		o.inJustDecodeBounds = false;
		o.inSampleSize = sample;
		return BitmapFactory.decodeFile(filePath, o);
	}
}
