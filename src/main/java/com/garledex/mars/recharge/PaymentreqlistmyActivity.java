/*
 * Lists the user's own payment requests: one GET through StatusRequest, then each object in the
 * reply's Data array becomes one line of text via PaymentUtils.requestText in the ListView. A
 * refused reply shows the server's message in an Info dialog instead.
 */
package com.garledex.mars.recharge;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class PaymentreqlistmyActivity extends TileActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen(R.layout.paymentreqlistmy_screen);
		final ListView ListViewcrdr = (ListView) findViewById(R.id.ListViewCrDr);

		// onReply runs on the UI thread once the GET returns. Data must be a JSON array string. If
		// it is not, the JSONArray constructor throws out of onReply, and StatusRequest shows
		// "Error to connect server." in place of a list.
		new StatusRequest(this) {
			@Override
			protected void onReply(boolean ok, String message, String data) throws Exception {
				if (!ok) {
					AppUtils.showDialog(PaymentreqlistmyActivity.this, "Info", message, null);
					return;
				}
				List<String> rows = new ArrayList<String>();
				JSONArray jArray = new JSONArray(data);
				for (int i = 0; i < jArray.length(); i++) {
					rows.add(PaymentUtils.requestText(jArray.getJSONObject(i)));
				}
				ListViewcrdr.setAdapter(new ArrayAdapter<String>(PaymentreqlistmyActivity.this, R.layout.payreqlistrow, R.id.textrowdetail, rows));
			}
		}.get(AppUtils.userUrl(AppUtils.PAYREQLISTMY_PARAMETERS));
	}
}
