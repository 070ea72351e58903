package com.garledex.mars.recharge;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** What the payment and outstanding screens share: the screen's start, the child spinner, dates and amounts. */
public class PaymentUtils {

	/** The ways a payment is made, for a transfer and a payment request. */
	static final String[] PAYMENT_TYPES = { "Cash", "NEFT", "IMPS", "UPI", "Cheque" };

	/** The field's text, URL-encoded for a GET parameter. */
	static String encoded(EditText field) {
		// Trimmed before encoding, so leading and trailing spaces are never sent.
		return URLEncoder.encode(field.getText().toString().trim());
	}

	/** Offers the items in the spinner, each in a spinnerwhite row. */
	static void showItems(Activity activity, Spinner spinner, List<String> items) {
		spinner.setAdapter(new ArrayAdapter<String>(activity, R.layout.spinnerwhite, items));
	}

	/** Sends the request; on success empties the fields and runs reload (when given). Shows the portal's message. */
	static void send(final Activity activity, String url, final Runnable reload, final EditText... fields) {
		new StatusRequest(activity) {
			@Override
			protected void onReply(boolean ok, String message, String data) {
				// The fields empty and reload runs only on success; the message dialog shows
				// either way, after the reload has started.
				if (ok) {
					for (EditText field : fields) {
						field.setText("");
					}
					if (reload != null) {
						reload.run();
					}
				}
				AppUtils.showDialog(activity, "Info", message, null);
			}
		}.get(url);
	}

	/** Gets the caller's children (GETCHILD_URL_PARAMETERS) into the list and the spinner. */
	static void loadChildren(final Activity activity, final Spinner spinner, final List<ChildBean> children) {
		new StatusRequest(activity) {
			@Override
			protected void onReply(boolean ok, String message, String data) throws Exception {
				if (!ok) {
					Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
					// A failed reply still rebuilds the spinner with only "Select Child" and
					// empties the list.
					data = "[]";
				}
				showChildren(activity, spinner, children, data);
			}
		}.get(AppUtils.userUrl(AppUtils.GETCHILD_URL_PARAMETERS));
	}

	/** Reads the children in Data into the list and shows them in the spinner after "Select Child". */
	static void showChildren(Activity activity, Spinner spinner, List<ChildBean> children, String data) throws JSONException {
		// The list is refilled in spinner order, so chosenChild can map position p to children[p -
		// 1].
		children.clear();
		List<String> names = new ArrayList<String>();
		names.add("Select Child");
		JSONArray jArray = new JSONArray(data);
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject json = jArray.getJSONObject(i);
			ChildBean child = new ChildBean();
			child.setUserId(json.getString("UserId").trim());
			child.setUserName(json.getString("UserName").trim());
			child.setFirstName(json.getString("FirstName").trim());
			child.setLastName(json.getString("LastName").trim());
			child.setMobileNo(json.getString("MobileNo").trim());
			// Balance is optional; without it the row shows no amount.
			child.setBalance(json.optString("Balance", "").trim());
			children.add(child);
			// A balance of "500" is shown as "  ₹ 500" after the name; an empty one adds nothing.
			String balance = child.getBalance().equals("") ? "" : "  \u20B9 " + child.getBalance();
			names.add(child.getUserName() + " (" + child.getFirstName() + " " + child.getLastName() + ")" + balance);
		}
		showItems(activity, spinner, names);
	}

	/** The child chosen in the spinner, or null (with a Toast) when none is. */
	static ChildBean chosenChild(Activity activity, Spinner spinner, List<ChildBean> children) {
		int pos = spinner.getSelectedItemPosition();
		// Position 0 is "Select Child" and -1 means no selection, as in an empty spinner; both
		// count as none.
		if (pos <= 0) {
			Toast.makeText(activity, "Please Select Child.", Toast.LENGTH_LONG).show();
			return null;
		}
		return children.get(pos - 1);
	}

	/** The amount typed in the field, or -1 (with a Toast) when it is empty or not above zero. */
	static double amount(Activity activity, EditText field) {
		try {
			// Zero, negatives, empty text and non-numbers all end at the Toast and -1.
			double amount = Double.parseDouble(field.getText().toString().trim());
			if (amount > 0) {
				return amount;
			}
		} catch (NumberFormatException e) {
		}
		Toast.makeText(activity, "Invalid Amount.", Toast.LENGTH_LONG).show();
		return -1;
	}

	/** A payment request row of PaymentRequestList and ChiledPaymentRequestList as the lists show it. */
	static String requestText(JSONObject json) throws JSONException {
		return "Request " + json.getString("PaymentReqId") + "   " + json.getString("CreatedDate") + "\n\u20B9 "
				+ json.getString("Amount") + " by " + json.getString("Paymenttype") + " to " + json.getString("BankName")
				+ " (Ref. " + json.getString("TransferId") + ")\n" + json.getString("Remarks") + "\nStatus : " + json.getString("Status");
	}

	/** An outstanding amount as the dashboards show it: below zero is credit (Cr), else debit (Dr). */
	static String crdr(String amount) {
		// Any "-" makes it credit: "-150.0" gives "₹ -150.0 (Cr)", "75" gives "₹ 75 (Dr)"; zero
		// shows as Dr.
		return "\u20B9 " + amount + (amount.contains("-") ? " (Cr)" : " (Dr)");
	}

	/** Shows today in both date fields (a tap on one picks another date) and runs the request on btnSubmit. */
	static void dateRange(Activity activity, EditText edtStartDT, EditText edtEndDT, final Runnable doRequest) {
		dateField(activity, edtStartDT);
		dateField(activity, edtEndDT);
		activity.findViewById(R.id.btnSubmit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doRequest.run();
			}
		});
	}

	/** Shows today's date (MM-dd-yyyy) in the field; a tap on it picks another with the DatePickerDialog. */
	private static void dateField(final Activity activity, final EditText field) {
		final Calendar c = Calendar.getInstance();
		showDate(field, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		field.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens on the field's date, read as month-day-year; the month is
				// one-based in the field and zero-based in DatePickerDialog.
				String[] mdy = field.getText().toString().split("-");
				new DatePickerDialog(activity, new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
						showDate(field, selectedYear, selectedMonth, selectedDay);
					}
				}, Integer.parseInt(mdy[2]), Integer.parseInt(mdy[0]) - 1, Integer.parseInt(mdy[1])).show();
			}
		});
	}

	private static void showDate(EditText field, int year, int month, int day) {
		// month is zero-based as Calendar and DatePicker give it, hence +1: month 0 shows as "01".
		// Month and day are padded to two digits, the year is not; Locale.US keeps ASCII digits so
		// the split above parses them.
		field.setText(String.format(Locale.US, "%02d-%02d-%d", month + 1, day, year));
	}
}
