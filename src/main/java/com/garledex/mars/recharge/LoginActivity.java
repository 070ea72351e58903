package com.garledex.mars.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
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
	private Dialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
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

				progressDialog = AppUtils.showProgress(LoginActivity.this);

				new DownloadLogin(mobile, pin).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
			}
		});
	}

	public class DownloadLogin extends AsyncTask<String, Void, String> {

		private final String mobile, pin;

		DownloadLogin(String mobile, String pin) {
			this.mobile = mobile;
			this.pin = pin;
		}

		@Override
		protected String doInBackground(String... urls) {
			try {
				return CustomHttpClient.executeHttpGet(urls[0]);
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			try {
				JSONObject json_data = new JSONArray("[" + result + "]").getJSONObject(0);
				String status = json_data.getString("Status").trim();
				String message = json_data.getString("Message").trim();
				if (!status.equalsIgnoreCase("True")) {
					Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
					return;
				}
				JSONObject data = new JSONArray("[" + json_data.getString("Data") + "]").getJSONObject(0);
				String ut_type = data.getString("UserType").trim();

				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit();
				editor.putString("username", mobile);
				editor.putString("pin", pin);
				editor.putString("ut_type", ut_type);
				editor.putString("un_name", data.getString("UserName").trim());
				editor.putBoolean("rememberme", chkbxremember.isChecked());
				editor.commit();
				AppUtils.RECHARGE_REQUEST_MOBILENO = mobile;
				AppUtils.RECHARGE_REQUEST_PIN = pin;

				AppUtils.openDashboard(LoginActivity.this);
			} catch (Exception e) {
				Toast.makeText(LoginActivity.this, "Error to connect server.", Toast.LENGTH_LONG).show();
			}
		}
	}
}
