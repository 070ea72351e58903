/*
 * Lists the children's payment requests between two dates and lets the caller approve or reject
 * each pending one. btnSubmit runs doRequest, and in the list its reply fills, Approve and Reject
 * show only on rows whose status is Pending. A tap confirms through a dialog and sends the new
 * status through PaymentUtils.send. On success the list loads again with the dates then in the
 * fields.
 */
package com.garledex.mars.recharge;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PaymentreqlistActivity extends TileActivity {

	private EditText edtStartDT, edtEndDT;
	private ListView ListViewcrdr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen(R.layout.paymentreqlist_screen);
		edtStartDT = (EditText) findViewById(R.id.edtStartDT);
		edtEndDT = (EditText) findViewById(R.id.edtEndDT);
		ListViewcrdr = (ListView) findViewById(R.id.ListViewCrDr);
		PaymentUtils.dateRange(this, edtStartDT, edtEndDT, new Runnable() {
			@Override
			public void run() {
				doRequest();
			}
		});
	}

	/** Lists the children's requests made between the two dates, with Approve and Reject on the pending ones. */
	private void doRequest() {
		String fnlurl = AppUtils.userUrl(AppUtils.PAYREQLIST_PARAMETERS).replaceAll("<dt1>", edtStartDT.getText().toString())
				.replaceAll("<dt2>", edtEndDT.getText().toString());
		new StatusRequest(this) {
			@Override
			protected void onReply(boolean ok, String message, String data) throws Exception {
				// requests and rows are filled in step, so a row's position also indexes its JSON
				// object in getView.
				final List<JSONObject> requests = new ArrayList<JSONObject>();
				List<String> rows = new ArrayList<String>();
				if (ok) {
					JSONArray jArray = new JSONArray(data);
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject json = jArray.getJSONObject(i);
						requests.add(json);
						rows.add(json.getString("UserName") + " (" + json.getString("Name") + ")  " + json.getString("MobileNo")
								+ "\n" + PaymentUtils.requestText(json));
					}
				} else {
					AppUtils.showDialog(PaymentreqlistActivity.this, "Info", message, null);
				}
				ListViewcrdr.setAdapter(new ArrayAdapter<String>(PaymentreqlistActivity.this, R.layout.payreqlistrow, R.id.textrowdetail, rows) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						// Rows may be recycled, so visibility and both listeners are set on every
						// call; otherwise a reused row would keep another request's buttons.
						View row = super.getView(position, convertView, parent);
						final JSONObject json = requests.get(position);
						// optString gives "" for a missing Status, so such a row hides both
						// buttons.
						int shown = json.optString("Status").equals("Pending") ? View.VISIBLE : View.GONE;
						row.findViewById(R.id.btnapprove).setVisibility(shown);
						row.findViewById(R.id.btnreject).setVisibility(shown);
						row.findViewById(R.id.btnapprove).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								process(json, "Approve", "Approved");
							}
						});
						row.findViewById(R.id.btnreject).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								process(json, "Reject", "Rejected");
							}
						});
						return row;
					}
				});
			}
		}.get(fnlurl);
	}

	/** After a confirm, approves (moving the requested amount to the child) or rejects the request; then lists again. */
	private void process(JSONObject json, String action, String status) {
		String amount = json.optString("Amount");
		// An approval sends the full amount as both <appamt> and <btamt>, and a rejection sends
		// "0", so a request of "500" goes out as 500/500 or 0/0.
		String approved = status.equals("Approved") ? amount : "0";
		// The URL is built before the dialog and captured as final, so the confirmed request uses
		// the values read here.
		final String fnlurl = AppUtils.userUrl(AppUtils.PAYPARTIALTFR_URL_PARAMETERS).replaceAll("<pid>", json.optString("PaymentReqId"))
				.replaceAll("<st>", status).replaceAll("<ramt>", amount).replaceAll("<appamt>", approved)
				.replaceAll("<btamt>", approved).replaceAll("<cby>", AppUtils.RECHARGE_REQUEST_MOBILENO);
		AppUtils.showDialog(this, "Confirm Details", action + " the request of \u20B9 " + amount + " from "
				+ json.optString("UserName") + "?", new Runnable() {
			@Override
			public void run() {
				// No fields are passed, so send only shows the message and, on success, reruns
				// doRequest.
				PaymentUtils.send(PaymentreqlistActivity.this, fnlurl, new Runnable() {
					@Override
					public void run() {
						doRequest();
					}
				});
			}
		});
	}
}
