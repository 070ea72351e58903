/*
 * Entry screen. With a remembered login saved, it skips straight to the dashboard. Otherwise it
 * collects a mobile and PIN and sends them to LOGIN_URL through a StatusRequest. On success it
 * saves the login and user details to the default shared preferences and to AppUtils, then opens
 * the dashboard. The keys written here (username, pin, ut_type, un_name) are read back by the info
 * screen and the notification service.
 */
package com.garledex.mars.recharge;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

public class LoginActivity extends Activity {

	private EditText edtloginmobile, edtloginpin;
	private CheckBox chkbxremember;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// the dashboard looks for a new version in the store once per start of the app
		prefs.edit().putString(AppUtils.UpdateApp_PREFERENCE, "yes").commit();
		// Needs both the remember flag and a non-empty saved mobile; this path returns before
		// setContentView, so no login views exist on it.
		if (prefs.getBoolean("rememberme", false) && !prefs.getString("username", "").equals("")) {
			AppUtils.openDashboard(this);
			return;
		}

		setContentView(R.layout.login_screen);
		edtloginmobile = (EditText) findViewById(R.id.edtloginmobile);
		edtloginpin = (EditText) findViewById(R.id.edtloginpin);
		chkbxremember = (CheckBox) findViewById(R.id.chkbxremember);
		Button btnlogin = (Button) findViewById(R.id.btnlogin);

		btnlogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = edtloginmobile.getText().toString().trim();
				String pin = edtloginpin.getText().toString().trim();
				// Only the length is checked here: any ten characters pass.
				if (mobile.length() != 10) {
					Toast.makeText(LoginActivity.this, "Please Enter 10 Digit Mobile Number", Toast.LENGTH_SHORT).show();
					return;
				}
				if (pin.equals("")) {
					Toast.makeText(LoginActivity.this, "Please Enter PIN", Toast.LENGTH_SHORT).show();
					return;
				}
				String url = AppUtils.LOGIN_URL.replaceAll("<mob>", URLEncoder.encode(mobile))
						.replaceAll("<pin>", URLEncoder.encode(pin));
				login(url, mobile, pin);
			}
		});
	}

	private void login(String url, final String mobile, final String pin) {
		new StatusRequest(this) {
			@Override
			protected void onReply(boolean ok, String message, String data) throws Exception {
				if (!ok) {
					Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
					return;
				}
				// The data is wrapped in brackets and parsed as a one-element array, so it must be
				// a single JSON object; getString throws if UserType or UserName is missing, which
				// onReply's throws clause allows.
				JSONObject json_data = new JSONArray("[" + data + "]").getJSONObject(0);

				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit();
				editor.putString("username", mobile);
				editor.putString("pin", pin);
				editor.putString("ut_type", json_data.getString("UserType").trim());
				editor.putString("un_name", json_data.getString("UserName").trim());
				// The checkbox decides whether the next start skips this screen.
				editor.putBoolean("rememberme", chkbxremember.isChecked());
				// commit writes synchronously, so the preferences are saved before the dashboard
				// opens.
				editor.commit();
				// The other screens build their request URLs from these in-memory copies.
				AppUtils.RECHARGE_REQUEST_MOBILENO = mobile;
				AppUtils.RECHARGE_REQUEST_PIN = pin;

				AppUtils.openDashboard(LoginActivity.this);
			}
		}.get(url);
	}
}
