/*
 * Lists the user's visitor appointments and edits them in a dialog form. onCreateView starts two
 * separate requests, one for the organisation's buildings (edifications) and one for the
 * appointments (load). showForm builds the form from KEYS and FIELDS, a date-time picker and a
 * building spinner. Save sends CreateUpdateVisitorTask and cancel sends cancelVisitorInvitation.
 * Both replies go to done, which closes the form and reloads the list on success. The spinner uses
 * the buildings loaded when the form opens, so buildings that arrive later appear only in forms
 * opened afterwards.
 */
package com.projects.gms.activities;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.projects.gms.R;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserCreateUpdateVisitorDone;
import com.projects.gms.events.GMSUserGetMessageDetailsDone;
import com.projects.gms.events.GMSUserGetMessagesDone;
import com.projects.gms.events.GMSUserGetVisitorsDone;
import com.projects.gms.tools.Funcs;
import com.projects.gms.tools.gui.DateTimePicker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Drawer row 5, for users who may invite guests: the user's appointments. The invite button opens
 * an empty invitation form; a row opens the form filled in, to update or cancel that invitation.
 */
public class VisitorsActivity extends Fragment {

	// The appointment fields each form field edits, in the same order as FIELDS.
	private static final String[] KEYS = { "VisitorName", "VisitorCellPhone", "VisitorCarPlate",
			"VisitorIdNum", "VisitorEmail", "MeetingTitle", "MeetingNote" };
	private static final int[] FIELDS = { R.id.visitor_name, R.id.visitor_phone, R.id.visitor_car,
			R.id.visitor_id, R.id.visitor_email, R.id.visitor_title, R.id.visitor_note };

	/**
	 * Shows one row per appointment, in the order of appointments.
	 */
	private ListView list;
	/**
	 * Replaced on every successful load, so row position i always means entry i.
	 */
	JSONArray appointments = new JSONArray();
	/**
	 * Stays empty until the buildings request succeeds, and until then the spinner offers only the
	 * no-building entry.
	 */
	JSONArray edifications = new JSONArray();

	public VisitorsActivity() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.visitors, container, false);
		list = (ListView) v.findViewById(R.id.visitors_list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes appointments directly, because the rows were built from
				// that array in the same order.
				showForm(appointments.optJSONObject(position));
			}
		});
		v.findViewById(R.id.visitors_invite).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showForm(null);
			}
		});
		GMSUser.getCurrentUser().GetOrganizationEdifications(new GMSUserGetMessagesDone() {
			@Override
			public void getMessagesDone(String msg, boolean success, JSONArray jarr) {
				// On failure the earlier array stays, which is the empty one unless an earlier
				// reply succeeded.
				if (success)
					edifications = jarr;
			}
		});
		load();
		return v;
	}

	/** Lists the user's appointments as "visitor - start time". */
	void load() {
		GMSUser.getCurrentUser().GetVisitors(new GMSUserGetVisitorsDone() {
			@Override
			public void getVisitorsDone(String reason, boolean success, JSONArray array) {
				// getActivity is null once the fragment is detached, and then the list is not
				// touched.
				if (!success || getActivity() == null)
					return;
				appointments = array;
				ArrayList<String> rows = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++)
					rows.add(array.optJSONObject(i).optString("VisitorName") + " - "
							+ array.optJSONObject(i).optString("sStartTime"));
				list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
			}
		});
	}

	/** The invitation form: a new one when appointment is null, else that appointment's. */
	void showForm(final JSONObject appointment) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.setContentView(R.layout.visitor_form);
		for (int i = 0; i < KEYS.length; i++)
			((EditText) dialog.findViewById(FIELDS[i])).setText(appointment == null ? "" : appointment.optString(KEYS[i]));
		final DateTimePicker picker = (DateTimePicker) dialog.findViewById(R.id.visitor_time);
		TextView times = (TextView) dialog.findViewById(R.id.visitor_time_text);
		// Links the picker to the time text. An existing appointment's stored start and end are
		// then written over it until a new range is picked.
		picker.updateMyTextView(times);
		if (appointment != null)
			times.setText(appointment.optString("sStartTime") + " - " + appointment.optString("sEndTime"));

		// Entry 0 is "no building" (-1), then the organisation's buildings.
		final Spinner spinner = (Spinner) dialog.findViewById(R.id.visitor_edification);
		ArrayList<String> names = new ArrayList<String>();
		int selected = 0;
		names.add(getString(R.string.no_edification));
		for (int i = 0; i < edifications.length(); i++) {
			names.add(edifications.optJSONObject(i).optString("Description"));
			// Example: when the appointment's EdifcationId equals that of the second building (i =
			// 1), entry 2 is selected because entry 0 is taken. An appointment without the key
			// gives -1.
			if (appointment != null && appointment.optInt("EdifcationId", -1) == edifications.optJSONObject(i).optInt("EdifcationId"))
				selected = i + 1;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(selected);

		dialog.findViewById(R.id.visitor_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] values = new String[KEYS.length];
				for (int i = 0; i < KEYS.length; i++)
					values[i] = ((EditText) dialog.findViewById(FIELDS[i])).getText().toString();
				// A time not chosen in the picker keeps the appointment's own.
				String start = picker.getStartTime().equals("") && appointment != null ? appointment.optString("sStartTime") : picker.getStartTime();
				String end = picker.getEndTime().equals("") && appointment != null ? appointment.optString("sEndTime") : picker.getEndTime();
				// The visitor name (values[0]) and both times are required; if one is missing, an
				// alert shows and nothing is sent.
				if (values[0].equals("") || start.equals("") || end.equals("")) {
					Funcs.showAlert(getString(R.string.visitor_form_required), getActivity(), null).show();
					return;
				}
				int pos = spinner.getSelectedItemPosition();
				// Spinner position pos maps to edifications entry pos - 1. Position 0 sends -1 as
				// the building id and an empty building name.
				int edificationId = pos > 0 ? edifications.optJSONObject(pos - 1).optInt("EdifcationId") : -1;
				GMSUser user = GMSUser.getCurrentUser();
				// Arguments, in order: the appointment id (null for a new invitation), the user
				// id, title, name, start, end, phone, car plate, id number, email, building name
				// and note. Then come the sensitive-area flag and TagNo kept from the appointment
				// (0 and empty for a new one), true, a flag that is true only when a car plate was
				// entered, and the building id.
				user.CreateUpdateVisitorTask(appointment == null ? null : appointment.optString("AppointmentId"),
						user.getString("UserId"), values[5], values[0], start, end, values[1], values[2],
						values[3], values[4], pos > 0 ? spinner.getSelectedItem().toString() : "", values[6],
						appointment != null && appointment.optBoolean("CanAccessSensativeAria") ? 1 : 0,
						appointment == null ? "" : appointment.optString("TagNo"), true, !values[2].equals(""),
						edificationId, new GMSUserCreateUpdateVisitorDone() {
							@Override
							public void createUpdateVisitorDone(String reason, boolean success) {
								done(dialog, reason, success);
							}
						});
			}
		});
		View cancel = dialog.findViewById(R.id.visitor_cancel_invitation);
		// The cancel button is shown only for an existing appointment, so its handler never runs
		// with a null appointment.
		cancel.setVisibility(appointment == null ? View.GONE : View.VISIBLE);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GMSUser.getCurrentUser().cancelVisitorInvitation(appointment.optString("AppointmentId"),
						new GMSUserGetMessageDetailsDone() {
							@Override
							public void getMessageDetailsDone(String msg, boolean success, JSONObject jobj) {
								done(dialog, msg, success);
							}
						});
			}
		});
		dialog.show();
	}

	/** Closes the form and reloads the list on success; shows the server's reason otherwise. */
	void done(Dialog dialog, String reason, boolean success) {
		if (!success) {
			Funcs.showAlert(reason, getActivity(), null).show();
			return;
		}
		// On failure the form stays open, so the entries can be corrected and sent again.
		dialog.dismiss();
		// Reloads from the server so the list shows the created, changed or cancelled appointment.
		load();
	}
}
