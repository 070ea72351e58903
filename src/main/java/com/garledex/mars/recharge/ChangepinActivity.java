/*
 * Lets the logged-in user change the PIN. The click handler first checks the old PIN against
 * AppUtils.RECHARGE_REQUEST_PIN, then requires a non-empty new PIN that matches its confirmation.
 * It then fills the CHANGEPIN_URL template and sends it through a StatusRequest. Only a successful
 * reply writes the new PIN to the default shared preferences under "pin" and to AppUtils, so later
 * requests and the next start use it; the server's message is shown either way.
 */
package com.garledex.mars.recharge;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URLEncoder;

public class ChangepinActivity extends TileActivity {

	private EditText edtoldpin, edtnewpin, edtconfirmpin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen(R.layout.changepin_screen);
		edtoldpin = (EditText) findViewById(R.id.edtoldpin);
		edtnewpin = (EditText) findViewById(R.id.edtnewpin);
		edtconfirmpin = (EditText) findViewById(R.id.edtconfirmpin);

		findViewById(R.id.btnchangepin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldpin = edtoldpin.getText().toString().trim();
				final String newpin = edtnewpin.getText().toString().trim();
				// The old PIN is checked locally against the in-memory PIN before any request is
				// made.
				if (!oldpin.equals(AppUtils.RECHARGE_REQUEST_PIN)) {
					Toast.makeText(ChangepinActivity.this, "Please Enter Correct Old PIN", Toast.LENGTH_LONG).show();
				} else if (newpin.equals("")) {
					Toast.makeText(ChangepinActivity.this, "Please Enter New PIN", Toast.LENGTH_LONG).show();
				} else if (!newpin.equals(edtconfirmpin.getText().toString().trim())) {
					Toast.makeText(ChangepinActivity.this, "New PIN and Confirm PIN do not match", Toast.LENGTH_LONG).show();
				} else {
					// replaceAll takes a regex replacement, but URLEncoder escapes '$' and '\' (as
					// %24 and %5C), so each encoded value is inserted literally.
					String url = AppUtils.CHANGEPIN_URL.replaceAll("<mob>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
							.replaceAll("<pin>", URLEncoder.encode(oldpin)).replaceAll("<npin>", URLEncoder.encode(newpin));
					new StatusRequest(ChangepinActivity.this) {
						@Override
						protected void onReply(boolean ok, String message, String data) {
							// On failure nothing local changes, so the stored and in-memory PINs
							// both stay the old one.
							if (ok) {
								PreferenceManager.getDefaultSharedPreferences(ChangepinActivity.this).edit()
										.putString("pin", newpin).commit();
								AppUtils.RECHARGE_REQUEST_PIN = newpin;
							}
							AppUtils.showDialog(ChangepinActivity.this, "Info", message, null);
						}
					}.get(url);
				}
			}
		});
	}
}
