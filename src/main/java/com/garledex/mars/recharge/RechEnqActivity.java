/*
 * Looks up the logged-in user's transactions for one typed mobile number, using
 * ReportListActivity's shared list screen with the last-transactions headings and keys.
 */
package com.garledex.mars.recharge;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

/** The user's transactions for one mobile number. */
public class RechEnqActivity extends ReportListActivity {

	private EditText rechedtmobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setReportView(R.layout.rechenq_screen, "Recharge Enquiry", LastTransActivity.TXN_HEADINGS);
		rechedtmobile = (EditText) findViewById(R.id.rechedtmobile);
		findViewById(R.id.btnSubmit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String smob = rechedtmobile.getText().toString().trim();
				// Only the trimmed length is checked, not the characters, so a value such as
				// "12345-6789" passes.
				if (smob.length() != 10) {
					Toast.makeText(RechEnqActivity.this, "Please Enter 10 Digit Mobile Number", Toast.LENGTH_SHORT).show();
					return;
				}
				// Only <smob> is filled here. doRequest passes the URL through AppUtils.userUrl
				// and shows the given text in an Info dialog when no rows come back.
				doRequest(AppUtils.SEARCHSTATUS_PARAMETERS.replaceAll("<smob>", smob), LastTransActivity.TXN_KEYS,
						"No transaction found for " + smob + ".");
			}
		});
	}
}
