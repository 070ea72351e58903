package com.garledex.mars.recharge;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

public class MyProfile extends TileActivity {

	// the profile's fields: the key in GetUserInfo's reply, the placeholder in UPDATEMYPROFILE_URL_PARAMETERS, the view
	private static final String[] KEYS = {"UserName", "PhoneNo", "FirstName", "LastName", "Email", "Address",
			"CompanyName", "AddharNo", "PanNo", "GSTNo"};
	private static final String[] PLACEHOLDERS = {"<usrnm>", "<usrmob>", "<usrfirstnm>", "<usrlastnm>", "<email>",
			"<usraddress>", "<usrcompany>", "<usraadhaar>", "<usrpan>", "<usrgst>"};
	private static final int[] FIELDS = {R.id.textprofusername, R.id.textprofmobile, R.id.edtproffirstname,
			R.id.edtproflastname, R.id.edtprofemail, R.id.edtprofaddress, R.id.edtprofcompany, R.id.edtprofaadhaar,
			R.id.edtprofpan, R.id.edtprofgst};

	private String stateid = "", cityid = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen(R.layout.myprofile_screen);

		findViewById(R.id.btnprofupdate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
				JSONObject profile = new JSONArray(data).getJSONObject(0);
				for (int i = 0; i < FIELDS.length; i++) {
					((TextView) findViewById(FIELDS[i])).setText(profile.getString(KEYS[i]).trim());
				}
				stateid = profile.getString("StateId").trim();
				cityid = profile.getString("CityId").trim();
			}
		}.get(fill(AppUtils.GETMYPROFILE_URL_PARAMETERS));
	}

	private static String fill(String url) {
		return url.replaceAll("<mobile_number>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
				.replaceAll("<pinnumber>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));
	}
}
