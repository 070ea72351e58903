/*
 * Creates a new user under the logged-in one. The click handler requires a non-empty name and a
 * mobile of exactly ten digits. It then fills the CREATEUSER_URL_PARAMETERS template with the
 * caller's own mobile and PIN plus the new name and mobile, and sends it through a StatusRequest.
 * Whatever the reply, its message is shown in a dialog and no local state changes.
 */
package com.garledex.mars.recharge;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URLEncoder;

public class CreateDownlineActivity extends TileActivity {

	private EditText edtdownname, edtdownmobile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen(R.layout.createdownline_screen);
		edtdownname = (EditText) findViewById(R.id.edtdownname);
		edtdownmobile = (EditText) findViewById(R.id.edtdownmobile);

		findViewById(R.id.btncreatedown).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = edtdownname.getText().toString().trim();
				String mobile = edtdownmobile.getText().toString().trim();
				if (name.equals("")) {
					Toast.makeText(CreateDownlineActivity.this, "Please Enter Name", Toast.LENGTH_LONG).show();
					return;
				}
				// matches() needs the whole string to fit, so "98765 43210" or eleven digits both
				// fail; the trim above removes only outer spaces.
				if (!mobile.matches("[0-9]{10}")) {
					Toast.makeText(CreateDownlineActivity.this, "Please Enter 10 Digit Mobile Number", Toast.LENGTH_LONG).show();
					return;
				}
				// the app holds its own mobile but not its UserId, so ParentId goes empty
				String url = AppUtils.CREATEUSER_URL_PARAMETERS
						.replaceAll("<mob>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
						.replaceAll("<pin>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN))
						.replaceAll("<pid>", "")
						.replaceAll("<pmob>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
						.replaceAll("<uname>", URLEncoder.encode(name))
						.replaceAll("<umob>", URLEncoder.encode(mobile));
				new StatusRequest(CreateDownlineActivity.this) {
					@Override
					protected void onReply(boolean ok, String message, String data) {
						AppUtils.showDialog(CreateDownlineActivity.this, "Info", message, null);
					}
				}.get(url);
			}
		});
	}
}
