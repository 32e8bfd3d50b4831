/*
 * Shows a row of scan buttons; each launches the ZBar scanner activity, and the scanned text is
 * sent to a call on the current GMSUser chosen by the kind of scan. Before a scan, the shared
 * GMSApplication camera, which may be holding the torch on, is released. After any result it is
 * reopened with the torch if the flashlight flag is set. A scanned point is reported only when a
 * location broadcast reaches singleUpdateReceiver. A visitor code opens meeting details, an
 * equipment code shows its details in an alert, and a logistic code fills a context menu of open
 * missions built in onCreateContextMenu.
 */
package com.projects.gms.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.a.a.b_2;
import com.dm.zbar.android.scanner.ZBarConstants;
import com.dm.zbar.android.scanner.ZBarScannerActivity;
import com.projects.gms.GMSApplication;
import com.projects.gms.R;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserGetMessageDetailsDone;
import com.projects.gms.events.GMSUserGetQRVisitorDone;
import com.projects.gms.events.GMSUserPushDone;
import com.projects.gms.tools.Funcs;
import com.projects.gms.tools.GeoFetch;

import net.sourceforge.zbar.Symbol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A framework Fragment that calls startActivityForResult itself, so scanner results come back to
 * onActivityResult here and not to the host activity.
 */
public class QRActivity extends Fragment {

	private Button btnscanpoint;
	private Button btnscanvisitor;
	/**
	 * The host activity, set in onCreateView and used as the context for intents, alerts and
	 * dialogs; it is null until the view is created.
	 */
	Context tContext;
	private Button scanbarcode;
	private ImageButton btninfo;
	/**
	 * Text of the latest successful scan, read later by the visitor callback when it builds the
	 * details intent.
	 */
	String contents;
	// The scanned point that waits for a location fix to be reported
	String scannedPoint;

	// Kind of scan in progress; also used as the request code of the scanner activity
	int scanType = 0;
	/**
	 * Created for a point scan and closed, then cleared, by the receiver once a location arrives,
	 * or closed in onDestroy.
	 */
	GeoFetch geofetcher;
	Button btnscanlogistic;
	/**
	 * Holds the mission comment dialog opened from the context menu; the visitor flow uses its own
	 * local dialog instead.
	 */
	Dialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View vi = inflater.inflate(R.layout.qrscaner, container, false);
		tContext = getActivity();

		btnscanpoint = (Button) vi.findViewById(R.id.btnscanpoint);
		btninfo=(ImageButton) vi.findViewById(R.id.qrInfo);
		btnscanvisitor = (Button) vi.findViewById(R.id.btnscanvisitor);
		scanbarcode = (Button) vi.findViewById(R.id.btnscanbarcode);
		btnscanlogistic=(Button) vi.findViewById(R.id.btnscanlogistic);
		// Visitor scanning is offered only to users whose record allows inviting guests.
		if(!GMSUser.getCurrentUser().getBoolean("CanInviteGuests"))
			btnscanvisitor.setVisibility(View.GONE);
		scanbarcode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The scanner needs the camera, so the app-wide camera (kept open for the torch)
				// is switched off and released first; onActivityResult reopens it.
				if (GMSApplication.camera != null) {
					Parameters params = GMSApplication.camera.getParameters();
					params.setFlashMode(Parameters.FLASH_MODE_OFF);
					GMSApplication.camera.setParameters(params);
					GMSApplication.camera.stopPreview();
					GMSApplication.camera.release();

				}
				scanType = 3;
				Intent intent = new Intent(tContext,
						ZBarScannerActivity.class);
				// Passes the torch state on so the scanner can keep the light as the user had it.
				if (GMSApplication.flashlighton) {
					intent.putExtra("flashlightOn", true);
				} else {
					intent.putExtra("flashlightOn", false);
				}
				// Only this scan accepts EAN-13 product barcodes as well as QR codes; the other
				// three buttons accept QR only.
				int[] formts = { Symbol.QRCODE, Symbol.EAN13 };
				intent.putExtra(ZBarConstants.SCAN_MODES, formts);
				// scanType is set just before launch because onActivityResult switches on this
				// field, not on the returned request code.
				startActivityForResult(intent, scanType);

			}
		});
		// Point scans go through the same camera release and launch steps, inside a try that hands
		// any failure to b_2.a.
		btnscanpoint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (GMSApplication.camera != null) {
						Parameters params = GMSApplication.camera
								.getParameters();
						params.setFlashMode(Parameters.FLASH_MODE_OFF);
						GMSApplication.camera.setParameters(params);
						GMSApplication.camera.stopPreview();
						GMSApplication.camera.release();

					}
					scanType = 1;
					Intent intent = new Intent(tContext,
							ZBarScannerActivity.class);
					if (GMSApplication.flashlighton) {
						intent.putExtra("flashlightOn", true);
					} else {
						intent.putExtra("flashlightOn", false);
					}
					intent.putExtra(ZBarConstants.SCAN_MODES,
							new int[] { Symbol.QRCODE });
					startActivityForResult(intent, scanType);
				} catch (Exception e) {
					b_2.a(e);
				}
			}
		});
		btnscanvisitor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (GMSApplication.camera != null) {
					Parameters params = GMSApplication.camera.getParameters();
					params.setFlashMode(Parameters.FLASH_MODE_OFF);
					GMSApplication.camera.setParameters(params);
					GMSApplication.camera.stopPreview();
					GMSApplication.camera.release();

				}
				scanType = 2;
				Intent intent = new Intent(tContext,
						ZBarScannerActivity.class);
				if (GMSApplication.flashlighton) {
					intent.putExtra("flashlightOn", true);
				} else {
					intent.putExtra("flashlightOn", false);
				}
				intent.putExtra(ZBarConstants.SCAN_MODES,
						new int[] { Symbol.QRCODE });
				startActivityForResult(intent, scanType);

			}
		});
		// Logistic scans use code 4, and their result is shown as a context menu on this same
		// button.
		btnscanlogistic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (GMSApplication.camera != null) {
						Parameters params = GMSApplication.camera
								.getParameters();
						params.setFlashMode(Parameters.FLASH_MODE_OFF);
						GMSApplication.camera.setParameters(params);
						GMSApplication.camera.stopPreview();
						GMSApplication.camera.release();

					}
					scanType = 4;
					Intent intent = new Intent(tContext,
							ZBarScannerActivity.class);
					if (GMSApplication.flashlighton) {
						intent.putExtra("flashlightOn", true);
					} else {
						intent.putExtra("flashlightOn", false);
					}
					intent.putExtra(ZBarConstants.SCAN_MODES,
							new int[] { Symbol.QRCODE });
					startActivityForResult(intent, scanType);
				} catch (Exception e) {
					b_2.a(e);
				}
			}
		});
		btninfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Funcs.showAlert(getResources().getString(R.string.qr_code_checkpoint_info), tContext, null).show();
			}
		});
		return vi;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every return from the scanner, cancelled or not, so the torch comes back
		// whenever the flag is still set.
		if (GMSApplication.flashlighton) {
			GMSApplication.camera = Camera.open();
			Camera.Parameters p = GMSApplication.camera.getParameters();
			p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			GMSApplication.camera.setParameters(p); // set the flash parameters
			GMSApplication.camera.startPreview(); // starts the preview
		}

		Activity activity = getActivity();
		if (resultCode == Activity.RESULT_OK) {
			// The scanned text is kept in a field for the callbacks below; a scanned point is kept
			// apart in scannedPoint, which the report reads when the location broadcast arrives.
			contents = data.getStringExtra(ZBarConstants.SCAN_RESULT);
			if (contents != null) {
				final GMSUser curruser = GMSUser.getCurrentUser();
				// 1 reports a point, 2 looks up a visitor, 3 looks up equipment and 4 looks up a
				// logistic facility; any other value does nothing.
				switch (scanType) {
				case 1:
					// The scan point is reported once a location fix arrives
					scannedPoint = contents;
					IntentFilter locationFilter = new IntentFilter(
							"com.google.android.location.LOCATION");
					// From API 33 the registration takes an export flag; RECEIVER_NOT_EXPORTED
					// keeps other apps from sending to this receiver.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
						getActivity().registerReceiver(singleUpdateReceiver,
								locationFilter, Context.RECEIVER_NOT_EXPORTED);
					} else {
						getActivity().registerReceiver(singleUpdateReceiver,
								locationFilter);
					}
					// The receiver is registered before GeoFetch is created; the report itself is
					// made in onReceive.
					geofetcher = new GeoFetch(tContext, getActivity());
					
					break;
				case 2:
					// This local dialog shadows the field of the same name and is dismissed on
					// every path of the callback.
					final Dialog dialog = Funcs.showProgress(getResources()
							.getString(R.string.active_qrcode), tContext);
					dialog.show();
					curruser.GetQRVisitor(contents,
							new GMSUserGetQRVisitorDone() {
								@Override
								public void getQRVisitorDone(String message,
										boolean success, JSONObject visitor) {
									if (!success) {
										Funcs.showAlert(message, tContext, null)
												.show();
										dialog.dismiss();
									} else {
										Intent intent = new Intent(tContext,
												MeetingDetailsActivity.class);
										// Every key below is read with a throwing getter. If any
										// one is missing, the exception skips startActivity(), and
										// the catch closes the progress and shows why.
										try {
											intent.putExtra("qrCode", contents);
											intent.putExtra("AppointmentId",
													visitor.getString("AppointmentId"));
											intent.putExtra(
													"CanAccessSensativeAria",
													visitor.getBoolean("CanAccessSensativeAria"));
											intent.putExtra(
													"isCarAllowed",
													visitor.getBoolean("isCarAllowed"));
											intent.putExtra("sEndTime",
													visitor.getString("sEndTime"));
											intent.putExtra(
													"MeetingNote",
													visitor.getString("MeetingNote"));
											intent.putExtra(
													"MeetingTitle",
													visitor.getString("MeetingTitle"));
											intent.putExtra(
													"sStartTime",
													visitor.getString("sStartTime"));
											intent.putExtra(
													"VisitorCarPlate",
													visitor.getString("VisitorCarPlate"));
											intent.putExtra(
													"VisitorCellPhone",
													visitor.getString("VisitorCellPhone"));
											intent.putExtra(
													"VisitorIdNum",
													visitor.getString("VisitorIdNum"));
											intent.putExtra(
													"VisitorName",
													visitor.getString("VisitorName"));
											intent.putExtra(
													"HostUserId",
													visitor.getString("HostUserId"));
											intent.putExtra(
													"ContractorSignDocumentUrl",
													visitor.getString("ContractorSignDocumentUrl"));
											intent.putExtra("TagNo",
													visitor.getString("TagNo"));
											intent.putExtra(
													"VisitorHaveSigned",
													visitor.getBoolean("VisitorHaveSigned"));

											intent.putExtra(
													"VisitorHaveEntered",
													visitor.getBoolean("VisitorHaveEntered"));
											intent.putExtra(
													"PastVisitorVisitsCount",
													visitor.getString("PastVisitorVisitsCount"));
											intent.putExtra(
													"HostUserName",
													visitor.getString("HostUserName"));
											intent.putExtra("VisitorImageUrl",visitor.getString("VisitorImageUrl"));
											intent.putExtra("AuthorizationType", visitor.getInt("AuthorizationType"));
											intent.putExtra("VisitorDestination", visitor.getString("VisitorDestination"));
											// The progress dialog is closed only after every field
											// is read, so a missing field leaves it to the catch
											// below.
											dialog.dismiss();
											startActivity(intent);

										} catch (Exception e) {
											e.printStackTrace();
											dialog.dismiss();
											Funcs.showAlert(e.getMessage(), tContext, null).show();
										}

									}

								}
							});
					break;
				case 3:
					
					// Scan type 3 allows QR or EAN-13, so the equipment lookup can receive either
					// kind of text.
					curruser.GetManagedEquipmnetDetails(contents,new GMSUserGetQRVisitorDone(){
						public void getQRVisitorDone(String message,
								boolean success, JSONObject visitor) {
							if(!success){
								Funcs.showAlert(message, tContext, null).show();
							}
							else{
								// If a field is missing, or LastTest is not an object, the
								// exception's message is shown instead.
								try {
									Funcs.showAlert(
											getResources().getString(
													R.string.res_tableTitleInspection)
													+ ": "
													+ visitor
															.getString("EquipmentLocation")
													+ "\n"
													+ getResources()
															.getString(
																	R.string.res_tableTitleClient)
													+ ": "
													+ visitor
															.getString("ProviderName")
													+ "\n"
													+ getResources()
															.getString(
																	R.string.res_tableTitleEquipment)
													+ ": "
													+ visitor
															.getString("EquipmentName")
													+ "\n"
													+ getResources()
															.getString(
																	R.string.res_tableTitleEquipmentSerial)
													+ ": "
													+ visitor
															.getString("Serial")
													+ "\n"
													+ getResources()
															.getString(
																	R.string.res_tableTitleValid)
													+ ": "
													+ visitor
															.getString("HaveValidTest")
													+ "\n"
													+ getResources()
															.getString(
																	R.string.res_tableTitleInspectionDate)
													+ ": "
													+ visitor
															.getJSONObject("LastTest")
															.getString(
																	("TestDate"))
													+ "\n"
													+ getResources()
															.getString(
																	R.string.res_tableTitleInspectionComment)
													+ ": "
													+ visitor
															.getJSONObject("LastTest")
															.getString(
																	("TestRemark"))
													+ "\n", tContext, null)
											.show();
								} catch (Exception e) {
									Funcs.showAlert(e.getMessage(), tContext, null).show();
								}
							}
						}
					});
					
					
					break;
				case 4:
					GMSUser.getCurrentUser().ScanLogisticFacility(contents, new GMSUserGetMessageDetailsDone(){
						@Override
						public void getMessageDetailsDone(String message,
								boolean success, JSONObject details) {
							try {
								// An empty details object gets an alert; otherwise the object is
								// attached to the button for the context menu to read.
								if(details.length() == 0){
									Funcs.showAlert("There are none", tContext, null).show();
								}
								else{
									// onCreateContextMenu reads GMSObj back from this tag; GMSFor
									// is written here but not read in this class.
									JSONObject tags = new JSONObject();
									
									tags.put("GMSFor", "LOGISTIC");
									tags.put("GMSObj", details);
									
									btnscanlogistic.setTag(tags);
									// registerForContextMenu also makes the view long-clickable;
									// turning that off means the menu opens only through
									// openContextMenu on the next line.
									registerForContextMenu(btnscanlogistic);
									btnscanlogistic.setLongClickable(false);
									getActivity().openContextMenu(btnscanlogistic);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
						
					});
					break;
				}
				
				// Reset only after a successful scan with text; a cancelled or empty result leaves
				// the previous value until the next button press sets it.
				scanType = 0;
			}
		}

	}

	/**
	 * Handles a single location update: it unregisters itself first, so at most one fix is
	 * reported per registration.
	 */
	protected BroadcastReceiver singleUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// unregisterReceiver throws when the receiver is not registered, and the empty
				// catch ignores that case.
				getActivity().unregisterReceiver(singleUpdateReceiver);
			} catch (Exception de) {
			}
			Location location = (Location) intent.getExtras().get(
					"com.google.android.location.LOCATION");
			// A broadcast without a location reports nothing, and geofetcher stays open until
			// onDestroy.
			if (location != null) {
				GMSUser curruser = GMSUser.getCurrentUser();
				final Dialog dialog = Funcs.showProgress(getResources()
						.getString(R.string.active_Scan), tContext);
				// scannedPoint holds the last scanned point, even when another code was scanned
				// since.
				curruser.ReportScanPoint(scannedPoint, location,
						new GMSUserPushDone() {
							@Override
							public void pushDone(String error, boolean success) {
								dialog.dismiss();
								if (!success) {
									Funcs.showAlert(error, tContext, null)
											.show();
								} else {
									Toast.makeText(
											tContext,
											getResources()
													.getString(
															R.string.Active_Scan_Succsess)
													+ "\n" + error,
											Toast.LENGTH_LONG).show();
								}
							}
						});
				
				// Closes the location source right after the report is sent, without waiting for
				// the server reply.
				geofetcher.Close();
				geofetcher=null;
			}

		}
	};

	/**
	 * Builds the menu from the JSON tag set by the logistic callback: one item to add a mission,
	 * then one item per open mission.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		JSONObject tags = (JSONObject) v.getTag();
		try {
			final JSONObject gmsObj = tags.getJSONObject("GMSObj");
			menu.setHeaderTitle("Logistics");
			// Id -1 sets this item apart from the mission entries, whose ids come from the data;
			// it opens the new mission screen for the facility.
			MenuItem item = menu.add(0, -1, 0, "הוסף משימה חדשה");
			item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem item) {
					Intent intent = new Intent(tContext, NewLogisticMissionActivity.class);
					try {
						intent.putExtra("LogisticFaciltyId", gmsObj.getString("LogisticFaciltyId"));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Returning false leaves the click unconsumed, so normal menu item handling
					// still runs.
					return false;
				}
			});
			
			JSONArray openmission = gmsObj.getJSONArray("OpenMissions");
			// Each mission is added inside its own try, so one entry with a missing field is
			// skipped while the rest are still listed.
			for(int i = 0; i < openmission.length() ; i++){
					try {
						// The menu item id is the mission id
						item = menu.add(0, openmission.getJSONObject(i).getInt("LogisticMissionId"), 0,openmission.getJSONObject(i).getString("IntervationDescription"));
						item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								// The item id is the LogisticMissionId given when the item was
								// added, so it names the mission to resolve.
								final int itemId = item.getItemId();
								dialog = Funcs
										.getMultiInputDialog(getResources()
												.getString(
														R.string.dig_title_HelpComment),
												tContext, getResources()
														.getString(R.string.dig_lbl_Introduce_Help),
												getResources()
														.getString(R.string.res_tableTitleComment));

								// midlbtn sends the comment to resolve the mission, while
								// btndialogok only closes the dialog.
								Button btuopendialog = (Button) dialog
										.findViewById(R.id.midlbtn);
								Button btuclose = (Button) dialog
										.findViewById(R.id.btndialogok);
								final EditText txtcomment = (EditText) dialog
										.findViewById(R.id.dialogtxtcomment);
								
								btuclose.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
								btuopendialog.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The comment text is read when the button is pressed, not
										// when the dialog opens, and the dialog closes without
										// waiting for the reply.
										GMSUser.getCurrentUser().ResolveLogisticMission(itemId, txtcomment.getText().toString(), new GMSUserGetMessageDetailsDone(){
											@Override
											public void getMessageDetailsDone(
													String message, boolean success, JSONObject details) {
												
											}
											
										});
										dialog.dismiss();
									}
								});
								dialog.show();
								return false;
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// A point scan with no location broadcast yet leaves the receiver registered, so it is
			// removed here; the catch covers the case where it is not registered.
			getActivity().unregisterReceiver(singleUpdateReceiver);
		} catch (Exception de) {
		}
		// geofetcher is null unless a point scan is still waiting for a location, since the
		// receiver clears it after reporting.
		if (geofetcher != null) {
			geofetcher.Close();
		}
	}
}
