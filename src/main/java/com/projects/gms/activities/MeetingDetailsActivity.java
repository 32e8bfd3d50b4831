/*
 * Shows the details of one meeting's visitor, passed in as intent extras, and lets the user take a
 * visitor signature, a visitor picture and a supplier signature before recording the visitor's
 * entry or exit. onCreate fills the form from the extras, locks it if the visitor is already
 * inside, and may start the supplier signature capture at once. onActivityResult stores the
 * returned bitmaps in fields that approveMeeting later checks and uploads. Approval runs a chain
 * of server calls: create or update the visitor, then report entrance, then the uploads for
 * first-time visitors. Approval and exit both finish the screen right after starting their
 * requests, so any failure shows up as a toast.
 */
package com.projects.gms.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.projects.gms.R;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserCreateUpdateVisitorDone;
import com.projects.gms.events.GMSUserGetQRVisitorDone;
import com.projects.gms.events.GMSUserUploadImageDone;
import com.projects.gms.tools.Funcs;
import com.projects.gms.tools.ImageDownloader;
import com.projects.gms.tools.gui.GMSButton;
import com.projects.gms.tools.gui.GMSImageButton;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The fields read from the extras in onCreate are the data approveMeeting sends back to the
 * server; the bitmap fields are the only state passed from onActivityResult to approveMeeting.
 */
public class MeetingDetailsActivity extends Activity {
	Context tContext;
	private EditText name;
	private TextView phone;
	private TextView headline;
	private TextView invitor;
	private EditText idnum;
	private EditText carnum;
	private EditText remarks;
	private EditText tagnum;
	private EditText vDest;
	private GMSButton signature;
	private GMSButton approve;
	private GMSButton takePicture;
	private GMSButton exitVisitor;
	private TextView numVisits;
	private ImageView im1;
	private ImageView visitorImage;
	private TextView date;
	/**
	 * startDate and endDate are sent to the server exactly as received; only the parsed eDate is
	 * used to decide whether the meeting has expired.
	 */
	private String startDate;
	private String endDate;
	private Date sDate;
	private Date eDate;
	/**
	 * Each bitmap stays null until its capture activity returns RESULT_OK, and approveMeeting
	 * treats null as "not taken yet".
	 */
	Bitmap sign, selImage, signSupply;
	private GMSImageButton back, getInfo = null;
	private String MeetingTitle;
	String AppointmentId;
	String qrCode;
	private Bundle extras;
	private String HostUserId;
	private boolean isCarAllowed;
	private String VisitorImageUrl;
	private boolean VisitorHaveSigned;
	private String HostUserName;
	private boolean VisitorHaveEntered;
	private boolean CanAccessSensativeAria;
	/**
	 * A value of 1 skips both the automatic supplier signature capture in onCreate and the
	 * supplier signature check in approveMeeting.
	 */
	private int AuthorizationType;
	private String tagno;
	private String ContractURL;
	private String Destionation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signature_pad);
		tContext = this;

		// Replaces the standard action bar title with the app's custom navigation layout.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.swipbottomnavigatebar);

		name = (EditText) findViewById(R.id.vNameText);
		phone = (TextView) findViewById(R.id.vPhoneText);
		headline = (TextView) findViewById(R.id.meetingTextView);
		invitor = (TextView) findViewById(R.id.remarksMeeeting);

		carnum = (EditText) findViewById(R.id.vcarNumText);
		idnum = (EditText) findViewById(R.id.vIdNumText);
		remarks = (EditText) findViewById(R.id.vRemarksText);
		tagnum = (EditText) findViewById(R.id.vTagText);
		vDest = (EditText) findViewById(R.id.v_destination);

		signature = (GMSButton) findViewById(R.id.takeSignatureBtn);
		approve = (GMSButton) findViewById(R.id.approveBtn);
		takePicture = (GMSButton) findViewById(R.id.takePicBtn);
		numVisits = (TextView) findViewById(R.id.numOfVisistVtext);
		exitVisitor = (GMSButton) findViewById(R.id.exitBtn);
		im1 = (ImageView) findViewById(R.id.imgV1);
		visitorImage = (ImageView) findViewById(R.id.visitor_pic);
		date = (TextView) findViewById(R.id.meeting_date);

		// All form setup depends on the extras; without them the fields stay empty, but the button
		// listeners below are still attached.
		extras = getIntent().getExtras();
		if (extras != null) {
			AppointmentId = extras.getString("AppointmentId");

			startDate = extras.getString("sStartTime");
			endDate = extras.getString("sEndTime");

			// On a parse failure sDate and eDate stay unset, while the raw strings are still shown
			// in the date field; approval then asks as for an expired meeting.
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			// The pattern expects day/month/year followed by 24-hour hours and minutes, both
			// numbers padded to two digits.
			try {
				sDate = sdf.parse(startDate);
				eDate = sdf.parse(endDate);
			} catch (Exception e) {

			}

			name.setText(extras.getString("VisitorName"));
			phone.setText(extras.getString("VisitorCellPhone"));
			MeetingTitle = extras.getString("MeetingTitle");
			carnum.setText(extras.getString("VisitorCarPlate"));
			idnum.setText(extras.getString("VisitorIdNum"));
			remarks.setText(extras.getString("MeetingNote"));
			HostUserId = extras.getString("HostUserId");
			isCarAllowed = extras.getBoolean("isCarAllowed");
			VisitorImageUrl = extras.getString("VisitorImageUrl");
			date.setText(startDate + " - " + endDate);
			VisitorHaveSigned = extras.getBoolean("VisitorHaveSigned");
			HostUserName = extras.getString("HostUserName");
			tagno = extras.getString("TagNo");
			vDest.setText(extras.getString("VisitorDestination"));
			if (tagno != null)
				tagnum.setText(tagno);
			qrCode = extras.getString("qrCode");
			AuthorizationType = extras.getInt("AuthorizationType");

			if (HostUserName != null)
				invitor.setText(getResources().getString(
						R.string.meeting_invited_by)
						+ " " + HostUserName);

			CanAccessSensativeAria = extras.getBoolean("CanAccessSensativeAria");
			numVisits.setText(extras.getString("PastVisitorVisitsCount"));
			VisitorHaveEntered = extras.getBoolean("VisitorHaveEntered");
			ContractURL = extras.getString("ContractorSignDocumentUrl");

			// The visitor photo is loaded in the background into visitorImage, so the form can
			// appear before the photo does.
			new ImageDownloader(visitorImage, tContext)
					.execute(VisitorImageUrl);

			// A visitor who is already inside can only be checked out: the fields are disabled,
			// their text is forced to black so it stays readable, and the approve button is
			// swapped for the exit button.
			if (VisitorHaveEntered) {
				name.setEnabled(false);
				name.setTextColor(Color.BLACK);
				phone.setEnabled(false);
				phone.setTextColor(Color.BLACK);
				carnum.setEnabled(false);
				carnum.setTextColor(Color.BLACK);
				idnum.setEnabled(false);
				idnum.setTextColor(Color.BLACK);
				remarks.setEnabled(false);
				remarks.setTextColor(Color.BLACK);
				tagnum.setEnabled(false);
				tagnum.setTextColor(Color.BLACK);

				signature.setEnabled(false);
				takePicture.setEnabled(false);
				approve.setVisibility(View.GONE);
				exitVisitor.setVisibility(View.VISIBLE);
			} else if (!extras.getString("PastVisitorVisitsCount").equals("0")) {
				if (!VisitorHaveSigned
						|| VisitorImageUrl.equals("null")) {
					Funcs.showAlert(
							"קיים חוסר במידע עבור אדם זה",
							tContext, null).show();
				}

			}
			// A visitor who already signed cannot sign again, so approveMeeting relies on
			// VisitorHaveSigned instead of the sign bitmap.
			if (VisitorHaveSigned)
				signature.setEnabled(false);

			// The supplier signature capture starts as soon as the screen opens; its result comes
			// back under request code 4 into signSupply.
			if (AuthorizationType != 1 && !VisitorHaveSigned) {
				Intent capturesig = new Intent(this,VisitorCaptureSignature.class);
				startActivityForResult(capturesig, 4);
			}
		}

		takePicture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The capture intent passes no output location, so the camera returns its picture
				// as a bitmap in the "data" extra, which onActivityResult reads.
				Intent cameraIntent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(cameraIntent, 3);
			}
		});
		exitVisitor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The exit report is keyed by qrCode, not by AppointmentId, and it runs
				// asynchronously.
				GMSUser.getCurrentUser().ReportVisitorExit(qrCode,
						new GMSUserGetQRVisitorDone() {

							@Override
							public void getQRVisitorDone(final String err,
									boolean success, JSONObject json) {
								if (!success) {
									// The screen is gone by now, so the failure shows as a toast.
									Toast.makeText(getApplicationContext(), err, Toast.LENGTH_LONG).show();
								}
							}
						});
				// The screen closes without waiting for the exit report to finish.
				finish();
			}
		});
		signature.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent capturesig = new Intent(MeetingDetailsActivity.this,
						CaptureSignature.class);
				startActivityForResult(capturesig, 0);

			}
		});
		approve.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The name check comes first, and the expiry check only runs when a name is
				// present. A missing or unparsable end date counts as expired.
				if (name.getText().toString().equals("")) {
					Toast.makeText(tContext, getResources().getString(R.string.visitor_name_required), Toast.LENGTH_LONG).show();
				}
				else if (eDate == null || new Date().after(eDate)) {
					// The first listener approves even though the meeting has expired; the second
					// one only closes the dialog without doing anything.
					Funcs.showYesNoDialog(
									R.layout.yes_no_dialog,
									getResources().getString(R.string.meeting_expired) + " " + getResources().getString(R.string.meeting_expired2),
									MeetingDetailsActivity.this.tContext,
									getResources().getString(R.string.no),
									getResources().getString(R.string.yes),
									new OnClickListener() {
										@Override
										public void onClick(View v) {
											approveMeeting();
										}
									}, new OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									});

				}
				else {
					approveMeeting();
				}
			}
		});
	}

	// Request codes: 0 = visitor signature, 3 = camera picture, 4 = supplier signature
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled or failed captures are ignored, so any bitmap taken earlier is kept.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Only the visitor signature gets an on-screen preview, shown in im1.
			case 0:
				Bundle b = intent.getExtras();
				sign = (Bitmap) b.get("data");
				im1.setImageBitmap(sign);
				break;

			case 3:
				Bundle extras = intent.getExtras();
				selImage = (Bitmap) extras.get("data");
				break;
			case 4:
				Bundle b2 = intent.getExtras();
				signSupply = (Bitmap) b2.get("data");
				break;
			}
		}
	}

	final void approveMeeting() {

		final GMSUser currentUser = GMSUser.getCurrentUser();
		// These checks apply only to first-time visitors who have not entered yet. They run in
		// order: ID number, picture (unless the server already has one), visitor signature (unless
		// signed before), and supplier signature (unless a contract URL is present or the
		// authorization type is 1). The first check that fails shows an alert and returns before
		// anything is sent.
		if (!VisitorHaveEntered && extras.getString("PastVisitorVisitsCount").equals("0")) {
			if (idnum.getText().toString().equals("")) {
				Funcs.showAlert(getResources().getString(R.string.visitor_name_required) + ": " + getResources().getString(R.string.id_required),tContext, null).show();
				return;
			}
			if (VisitorImageUrl.equals("null") && selImage == null) {
				Funcs.showAlert(getResources().getString(R.string.visitor_name_required) + ": " + getResources().getString(R.string.vpicture_required),tContext, null).show();
				return;
			}
			if (sign == null && !VisitorHaveSigned) {
				Funcs.showAlert(getResources().getString(R.string.visitor_name_required) + ": " + getResources().getString(R.string.vsign_required),	tContext, null).show();
				return;
			}
			if (signSupply == null && ContractURL.equals("") && AuthorizationType != 1) {
				Funcs.showAlert(getResources().getString(R.string.visitor_name_required) + ": " + getResources().getString(R.string.vsupply_sign_required),tContext, null).show();
				return;
			}
		}

		// The boolean flag is passed to the server call as an int, 1 or 0.
		int hasSensitive = CanAccessSensativeAria ? 1 : 0;
		// Every text value is read from the form at call time, so edits made on screen override
		// the values that came in the extras.
		currentUser.CreateUpdateVisitorTask(AppointmentId,
				HostUserId, MeetingTitle, name
						.getText().toString(), startDate, endDate,
				phone.getText().toString(), carnum.getText()
						.toString(), idnum.getText().toString(), null, vDest
						.getText().toString(), remarks.getText().toString(),
				hasSensitive, tagnum.getText().toString(), true, isCarAllowed,
				-1, new GMSUserCreateUpdateVisitorDone() {

					@Override
					public void createUpdateVisitorDone(String err,
							boolean success) {
						if (!success) {
							Toast.makeText(getApplicationContext(), err,
									Toast.LENGTH_LONG).show();
						} else {
							// The entrance is reported only after the create or update succeeds,
							// and it is keyed by AppointmentId.
							currentUser.ReportVisitorEntrace(AppointmentId,
									new GMSUserGetQRVisitorDone() {

										@Override
										public void getQRVisitorDone(
												String err, boolean success,
												JSONObject json) {
											if (!success) {
												Toast
														.makeText(
																getApplicationContext(),
																err,
																Toast.LENGTH_LONG)
														.show();
											} else {
												// Uploads run only for first-time visitors, in a
												// fixed order: visitor signature, then supplier
												// signature if one was taken, then the visitor
												// picture. When sign is null (the visitor signed
												// before), only the picture is uploaded.
												if (!extras.getString("PastVisitorVisitsCount")
																.equals("0")) {
													// returning visitor: nothing to upload
												} else {
													// With a new visitor signature, the signature upload
													// must succeed before any further upload starts.
													// Each later upload also waits for the one before it
													// to succeed, so a failure partway through stops the
													// rest of the chain.
													if (sign != null)
														GMSUser.getCurrentUser()
																.uploadSignatureImage(
																		qrCode,
																		sign,
																		new GMSUserUploadImageDone() {

																			@Override
																			public void uploadImageDone(
																					String err,
																					boolean success) {
																				if (!success) {
																					Toast
																							.makeText(
																									getApplicationContext(),
																									err,
																									Toast.LENGTH_LONG)
																							.show();
																				} else {
																					// The supplier signature goes through its own upload
																					// call under the same qrCode as the visitor
																					// signature.
																					if (signSupply != null) {
																						GMSUser.getCurrentUser()
																								.uploadVisitorSignatureImage(
																										qrCode,
																										signSupply,
																										new GMSUserUploadImageDone() {
																											
																											@Override
																											public void uploadImageDone(
																													String err,
																													boolean success) {
																												if (!success) {
																													Toast.makeText(
																																	getApplicationContext(),
																																	err,
																																	Toast.LENGTH_LONG)
																															.show();
																												} else {
																													// The picture is uploaded last, keyed by
																													// AppointmentId. selImage may still be null here if
																													// the server already had an image.
																													GMSUser.getCurrentUser()
																															.UploadVisitorImage(
																																	AppointmentId,
																																	selImage,
																																	new GMSUserUploadImageDone() {
																																		@Override
																																		public void uploadImageDone(
																																				String err,
																																				boolean success) {
																																			if (!success) {
																																				Toast.makeText(
																																								getApplicationContext(),
																																								err,
																																								Toast.LENGTH_LONG)
																																						.show();
																																			}
																																		}
																																	});
																												}
																											}
																										});
																					} else {
																						// No supplier signature was taken, so the chain goes
																						// straight from the visitor signature to the
																						// picture.
																						GMSUser.getCurrentUser()
																								.UploadVisitorImage(
																										AppointmentId,
																										selImage,
																										new GMSUserUploadImageDone() {
																											@Override
																											public void uploadImageDone(
																													String err,
																													boolean success) {
																												if (!success) {
																													Toast.makeText(
																																	getApplicationContext(),
																																	err,
																																	Toast.LENGTH_LONG)
																															.show();
																												}
																											}
																										});
																					}
																				}
																			}
																		});
													else
														GMSUser.getCurrentUser().UploadVisitorImage(AppointmentId, selImage, new GMSUserUploadImageDone() {
															@Override
															public void uploadImageDone(String err, boolean success) {
																if (!success)
																	Toast.makeText(getApplicationContext(), err, Toast.LENGTH_LONG).show();
															}
														});
												}
											}
										}
									});
						}
					}
				});
		// The screen closes right after the first request is sent, so every callback above uses
		// the application context to show its toast.
		this.finish();
	}
}
