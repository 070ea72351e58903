/*
 * Lists the caller's children with their outstanding and lets the caller add a Cr or Dr
 * outstanding entry for one of them. One reply fills both the child spinner, through showChildren,
 * and the list, and after a successful entry doRequest runs again so both show the new figures.
 * children holds the parsed children in spinner order, shifted by one for the "Select Child"
 * entry.
 */
package com.garledex.mars.recharge;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OutstandingDownlineActivity extends TileActivity {

	private Spinner spinchild, spincrdr;
	private EditText edtamount, edtremark;
	private ListView ListViewcrdr;
	private final List<ChildBean> children = new ArrayList<ChildBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen(R.layout.outstandingdownline_screen);
		spinchild = (Spinner) findViewById(R.id.spinchild);
		spincrdr = (Spinner) findViewById(R.id.spincrdr);
		edtamount = (EditText) findViewById(R.id.edtamount);
		edtremark = (EditText) findViewById(R.id.edtremark);
		ListViewcrdr = (ListView) findViewById(R.id.ListViewCrDr);
		PaymentUtils.showItems(this, spincrdr, Arrays.asList("Cr", "Dr"));

		findViewById(R.id.btnsubmit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChildBean child = PaymentUtils.chosenChild(OutstandingDownlineActivity.this, spinchild, children);
				// Because of &&, the amount is read only once a child is chosen, so at most one
				// Toast shows per tap.
				if (child != null && PaymentUtils.amount(OutstandingDownlineActivity.this, edtamount) > 0) {
					addOutstanding(child);
				}
			}
		});
		doRequest();
	}

	/** Lists the children with their outstanding, and offers them in the spinner. */
	private void doRequest() {
		new StatusRequest(this) {
			@Override
			protected void onReply(boolean ok, String message, String data) throws Exception {
				if (!ok) {
					Toast.makeText(OutstandingDownlineActivity.this, message, Toast.LENGTH_LONG).show();
					// A failed reply is read as an empty array, so the spinner and the list are
					// emptied rather than left stale.
					data = "[]";
				}
				PaymentUtils.showChildren(OutstandingDownlineActivity.this, spinchild, children, data);
				List<String> rows = new ArrayList<String>();
				JSONArray jArray = new JSONArray(data);
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json = jArray.getJSONObject(i);
					rows.add(json.getString("UserName") + " (" + json.getString("FirstName") + " " + json.getString("LastName") + ")  "
							+ json.getString("MobileNo") + "\nOutstanding : " + PaymentUtils.crdr(json.getString("Outstatding").trim()));
				}
				ListViewcrdr.setAdapter(new ArrayAdapter<String>(OutstandingDownlineActivity.this, R.layout.payreqlistrow, R.id.textrowdetail, rows));
			}
		}.get(AppUtils.userUrl(AppUtils.OUTSTANDINGDOWNLINE_URL));
	}

	private void addOutstanding(ChildBean child) {
		// <adcm> is fixed at "0", <cd> takes the spinner's text "Cr" or "Dr", and the child's
		// mobile goes in unencoded.
		String fnlurl = AppUtils.userUrl(AppUtils.ADDOUTSTANDING_URL).replaceAll("<rmo>", child.getMobileNo()).replaceAll("<adcm>", "0")
				.replaceAll("<amt>", PaymentUtils.encoded(edtamount)).replaceAll("<cd>", spincrdr.getSelectedItem().toString())
				.replaceAll("<rmk>", PaymentUtils.encoded(edtremark));
		// On success the amount and remark are emptied, and doRequest reloads the children and
		// their outstanding.
		PaymentUtils.send(this, fnlurl, new Runnable() {
			@Override
			public void run() {
				doRequest();
			}
		}, edtamount, edtremark);
	}
}
