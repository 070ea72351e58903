/*
 * Shows the caller's total outstanding and, on request, the outstanding entries between two dates.
 * The total loads once in onCreate, while the statement loads only when btnSubmit runs doRequest
 * with the dates then in the fields.
 */
package com.garledex.mars.recharge;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class OutstandingActivity extends TileActivity {

	private EditText edtStartDT, edtEndDT;
	private ListView ListViewcrdr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen(R.layout.outstanding_screen);
		final TextView outstandingtext = (TextView) findViewById(R.id.outstandingtext);
		edtStartDT = (EditText) findViewById(R.id.edtStartDT);
		edtEndDT = (EditText) findViewById(R.id.edtEndDT);
		ListViewcrdr = (ListView) findViewById(R.id.ListViewCrDr);
		PaymentUtils.dateRange(this, edtStartDT, edtEndDT, new Runnable() {
			@Override
			public void run() {
				doRequest();
			}
		});

		new StatusRequest(this) {
			@Override
			protected void onReply(boolean ok, String message, String data) throws Exception {
				if (!ok) {
					Toast.makeText(OutstandingActivity.this, message, Toast.LENGTH_LONG).show();
					return;
				}
				// Sums every entry's Outstatding value: "-150" and "100" give -50.0, which crdr
				// shows as "₹ -50.0 (Cr)", while a positive sum shows as Dr. Any value Double
				// cannot parse throws out of onReply.
				double total = 0;
				JSONArray jArray = new JSONArray(data);
				for (int i = 0; i < jArray.length(); i++) {
					total += Double.parseDouble(jArray.getJSONObject(i).getString("Outstatding").trim());
				}
				outstandingtext.setText(PaymentUtils.crdr("" + total));
			}
		}.get(AppUtils.userUrl(AppUtils.OUTSTANDINGBALANCE_URL));
	}

	/** Lists the outstanding entries made between the two dates. */
	private void doRequest() {
		// <pid> is emptied, and the dates go in unencoded, as the fields show them in MM-dd-yyyy
		// form.
		String fnlurl = AppUtils.userUrl(AppUtils.MYOUTSTANDINGSTATEMENT_URL).replaceAll("<pid>", "")
				.replaceAll("<sdt>", edtStartDT.getText().toString()).replaceAll("<edt>", edtEndDT.getText().toString());
		new StatusRequest(this) {
			@Override
			protected void onReply(boolean ok, String message, String data) throws Exception {
				// The adapter is set even after a failure, so an empty list replaces the rows of
				// the previous request.
				List<String> rows = new ArrayList<String>();
				if (ok) {
					JSONArray jArray = new JSONArray(data);
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject json = jArray.getJSONObject(i);
						// Each row shows the date and the signed amount on one line, then the
						// remark below them.
						rows.add(json.getString("CreatedDate") + "   " + PaymentUtils.crdr(json.getString("Outstatding").trim())
								+ "\n" + json.getString("Remark"));
					}
				} else {
					AppUtils.showDialog(OutstandingActivity.this, "Info", message, null);
				}
				ListViewcrdr.setAdapter(new ArrayAdapter<String>(OutstandingActivity.this, R.layout.payreqlistrow, R.id.textrowdetail, rows));
			}
		}.get(fnlurl);
	}
}
