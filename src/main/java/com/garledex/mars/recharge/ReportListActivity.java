package com.garledex.mars.recharge;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the list screens (today's summary, last transactions, recharge enquiry, FOS statement, credit, debit and
 * complaint lists) share: the title bar with back to the dashboard by ut_type, the column headings and rows in
 * activity_commsimple, and the portal call made as the commission reports make it.
 */
public class ReportListActivity extends TileActivity {

	/**
	 * These are the five cells of both the header and each row, in column order. fillRow blanks
	 * any cell past the values given, and values past the fifth are not shown.
	 */
	private static final int[] COLUMNS = { R.id.txtOpeningBal, R.id.txtCompayIn, R.id.txtCompayOut,
			R.id.txtBookingIn, R.id.txtSurchargeIn };

	/**
	 * Set by setReportView. doRequest uses it, so setReportView must run first.
	 */
	protected ListView ListViewcrdr;

	/** Shows the layout with its title and column headings, and takes the logged-in user's mobile and PIN. */
	protected void setReportView(int layout, String title, String... headings) {
		setScreen(layout);
		((TextView) findViewById(R.id.texttitle)).setText(title);
		fillRow(findViewById(R.id.reportheader), headings);
		ListViewcrdr = (ListView) findViewById(R.id.ListViewCrDr);
	}

	private static void fillRow(View row, String[] values) {
		for (int i = 0; i < COLUMNS.length; i++) {
			((TextView) row.findViewById(COLUMNS[i])).setText(i < values.length ? values[i] : "");
		}
	}

	/** Gets the list (mob and pin filled into the URL) off the UI thread and shows these keys of each Data row, or an Info dialog saying none. */
	protected void doRequest(String url, final String[] keys, final String none) {
		// The Handler is a field of the Thread object, so it is built here on the UI thread and
		// bound to its looper. handleMessage therefore runs on the UI thread, not on the worker.
		final String fnlurl = AppUtils.userUrl(url);
		final Dialog progressDialog = AppUtils.showProgress(this);
		new Thread() {

			public void run() {
				try {
					res = CustomHttpClient.executeHttpGet(fnlurl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This is sent whether or not the GET failed, so the progress dialog is always
				// dismissed. A failed GET leaves res as "", which the JSON parse rejects.
				messageHandler.sendEmptyMessage(2);
			}

			String res = "";
			private Handler messageHandler = new Handler() {
				public void handleMessage(Message msg) {
					progressDialog.dismiss();
					List<String[]> rows = new ArrayList<String[]>();
					try {
						JSONObject json = new JSONObject(res);
						if (json.getString("Status").trim().equalsIgnoreCase("True")) {
							JSONArray jArray2 = new JSONArray(json.getString("Data"));
							for (int i = 0; i < jArray2.length(); i++) {
								String[] row = new String[keys.length];
								for (int k = 0; k < keys.length; k++) {
									row[k] = shown(jArray2.getJSONObject(i).getString(keys[k]).trim());
								}
								rows.add(row);
							}
						} else {
							Toast.makeText(ReportListActivity.this, json.getString("Message").trim(), Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						// Any failure, even partway through the rows, drops them all, so a partial
						// list is never shown and the "none" dialog follows.
						rows.clear();
					}
					// This also shows after a refusal Toast, since a refused reply leaves rows
					// empty.
					if (rows.isEmpty()) {
						AppUtils.showDialog(ReportListActivity.this, "Info", none, null);
					}
					ListViewcrdr.setAdapter(new ArrayAdapter<String[]>(ReportListActivity.this, R.layout.activity_commsimple, rows) {
						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
							if (convertView == null) {
								// Recycled views keep their old text, so fillRow must set every
								// cell, which it does by blanking the unused ones.
								convertView = getLayoutInflater().inflate(R.layout.activity_commsimple, null);
							}
							fillRow(convertView, getItem(position));
							return convertView;
						}
					});
				}
			};
		}.start();
	}

	/** A "/Date(millis)/" value as a date and time; any other value as it is. */
	private static String shown(String value) {
		if (value.startsWith("/Date(")) {
			// The text between "/Date(" and the last ")" is read as epoch milliseconds and shown
			// in the device time zone. A value with anything else in there, such as an offset,
			// fails parseLong and empties the whole list.
			return new SimpleDateFormat("dd MMM yyyy HH:mm").format(new Date(Long.parseLong(value.substring(6, value.lastIndexOf(")")))));
		}
		return value;
	}
}
