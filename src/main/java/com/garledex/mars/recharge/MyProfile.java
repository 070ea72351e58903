/*
 * Shows and edits the caller's profile. onCreate loads the profile and fills the ten text views,
 * then loads the states, and choosing a state loads its cities, so each saved id is selected only
 * once its list arrives. stateid and cityid follow the spinners and go into the update URL, which
 * is filled from the same parallel arrays that filled the views. Every URL first passes through
 * fill.
 */
package com.garledex.mars.recharge;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MyProfile extends TileActivity {

	// the profile's fields: the key in GetUserInfo's reply, the placeholder in UPDATEMYPROFILE_URL_PARAMETERS, the view
	private static final String[] KEYS = {"UserName", "PhoneNo", "FirstName", "LastName", "Email", "Address",
			"CompanyName", "AddharNo", "PanNo", "GSTNo"};
	/**
	 * KEYS, PLACEHOLDERS and FIELDS are parallel: index 4 ties "Email", "<email>" and edtprofemail
	 * together, so a new field must sit at the same index in all three; the loops run to
	 * FIELDS.length.
	 */
	private static final String[] PLACEHOLDERS = {"<usrnm>", "<usrmob>", "<usrfirstnm>", "<usrlastnm>", "<email>",
			"<usraddress>", "<usrcompany>", "<usraadhaar>", "<usrpan>", "<usrgst>"};
	private static final int[] FIELDS = {R.id.textprofusername, R.id.textprofmobile, R.id.edtproffirstname,
			R.id.edtproflastname, R.id.edtprofemail, R.id.edtprofaddress, R.id.edtprofcompany, R.id.edtprofaadhaar,
			R.id.edtprofpan, R.id.edtprofgst};

	/**
	 * Both are "" until the profile arrives, and afterwards they follow the spinners' selections.
	 */
	private String stateid = "", cityid = "";
	// the state whose cities the City spinner holds or is loading (the spinner may report one choice twice)
	private String citiesof;
	private Spinner spinstate, spincity;
	// the ids of the states and cities in the spinners, "" for "Select State" and "Select City"
	private final List<String> stateids = new ArrayList<String>(), cityids = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen(R.layout.myprofile_screen);
		spinstate = (Spinner) findViewById(R.id.spinprofstate);
		spincity = (Spinner) findViewById(R.id.spinprofcity);
		spinstate.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				stateid = stateids.get(position);
				// Skipping a repeated state keeps the city list, and the city already chosen in
				// it, from being reloaded and reset.
				if (stateid.equals(citiesof)) {
					return;
				}
				citiesof = stateid;
				// cityid is passed as the choice, so the profile's city is selected once its
				// state's cities arrive; after a change of state that id is not in the new list,
				// so "Select City" is chosen and cityid becomes "".
				load(spincity, cityids, "City", fill(AppUtils.GETCITY_URL_PARAMETERS).replaceAll("<stid>",
						URLEncoder.encode(stateid)), cityid);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spincity.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				cityid = cityids.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		findViewById(R.id.btnprofupdate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// replaceAll reads $ and \ in its replacement as group references, but URLEncoder
				// turns them into %24 and %5C, so typed text cannot act as one.
				String url = fill(AppUtils.UPDATEMYPROFILE_URL_PARAMETERS)
						.replaceAll("<usrpin>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN))
						.replaceAll("<stid>", URLEncoder.encode(stateid))
						.replaceAll("<ctid>", URLEncoder.encode(cityid));
				for (int i = 0; i < FIELDS.length; i++) {
					url = url.replaceAll(PLACEHOLDERS[i],
							URLEncoder.encode(((TextView) findViewById(FIELDS[i])).getText().toString().trim()));
				}
				new StatusRequest(MyProfile.this) {
					@Override
					protected void onReply(boolean ok, String message, String data) {
						AppUtils.showDialog(MyProfile.this, "Info", message, null);
					}
				}.get(url);
			}
		});

		new StatusRequest(this) {
			@Override
			protected void onReply(boolean ok, String message, String data) throws Exception {
				if (!ok) {
					AppUtils.showDialog(MyProfile.this, "Info", message, null);
					return;
				}
				// The reply's data is a JSON array whose first object is the profile; a missing
				// key throws from getString.
				JSONObject profile = new JSONArray(data).getJSONObject(0);
				for (int i = 0; i < FIELDS.length; i++) {
					((TextView) findViewById(FIELDS[i])).setText(profile.getString(KEYS[i]).trim());
				}
				stateid = profile.getString("StateId").trim();
				cityid = profile.getString("CityId").trim();
				load(spinstate, stateids, "State", fill(AppUtils.GETSTATE_URL_PARAMETERS), stateid);
			}
		}.get(fill(AppUtils.GETMYPROFILE_URL_PARAMETERS));
	}

	/**
	 * Gets the states or cities (keys <what>Id and <what>Name) into the spinner after "Select <what>", their ids
	 * into ids, and chooses the one of that id.
	 */
	private void load(final Spinner spinner, final List<String> ids, final String what, String url, final String chosen) {
		new StatusRequest(this) {
			@Override
			protected void onReply(boolean ok, String message, String data) throws Exception {
				// A failed reply is read as an empty array, which leaves only the "Select" entry.
				JSONArray jArray = new JSONArray(ok ? data : "[]");
				List<String> names = new ArrayList<String>();
				names.add("Select " + what);
				ids.clear();
				// The "" at index 0 keeps ids aligned with spinner positions, so position 3 reads
				// ids.get(3).
				ids.add("");
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json = jArray.getJSONObject(i);
					ids.add(json.getString(what + "Id").trim());
					names.add(json.getString(what + "Name").trim());
				}
				PaymentUtils.showItems(MyProfile.this, spinner, names);
				// indexOf gives -1 for an id that is not in the list, and Math.max turns that into
				// position 0, the "Select" entry.
				spinner.setSelection(Math.max(0, ids.indexOf(chosen)));
			}
		}.get(url);
	}

	/**
	 * Puts the caller's encoded mobile number and pin into the placeholders that every URL here
	 * shares.
	 */
	private static String fill(String url) {
		return url.replaceAll("<mobile_number>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
				.replaceAll("<pinnumber>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));
	}
}
