package com.garledex.mars.recharge;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The part the service screens share: the balance on top, Proceed with the screen's checks, the confirm, the
 * command to APIs.aspx off the UI thread, the reply in a dialog, the balance refreshed, and back by ut_type.
 */
public abstract class ServiceActivity extends TileActivity {
	private final int layout;
	private final String title;
	private TextView textuserbalance;
	private Dialog progressDialog;

	protected ServiceActivity(int layout, String title) {
		this.layout = layout;
		this.title = title;
	}

	/** The command of the typed details, or null after a Toast that tells what is wrong. */
	protected abstract String message();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen(layout);
		((TextView) findViewById(R.id.texttitle)).setText(title);
		textuserbalance = (TextView) findViewById(R.id.textuserbalance);

		findViewById(R.id.rechbtnproceed).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String meprecharge = message();
				if (meprecharge != null) {
					createConfirmDialog(meprecharge);
				}
			}
		});
		showBalance();
	}

	/**
	 * Trimmed text of any TextView by id, EditText included.
	 */
	protected String text(int id) {
		return ((TextView) findViewById(id)).getText().toString().trim();
	}

	/** Toasts "Invalid <what>." and returns null, for message(). */
	protected String invalid(String what) {
		Toast.makeText(this, "Invalid " + what + ".", Toast.LENGTH_LONG).show();
		return null;
	}

	/** Whether the amount is given and not more than the balance shown (unchecked while that is unknown). */
	protected boolean amountOk(String amt) {
		if (amt.length() <= 0) {
			invalid("Amount");
			return false;
		}
		// If the balance is not loaded yet, or either value is not a whole number,
		// Integer.parseInt throws and the check is skipped. For example, a balance of "1520.50"
		// lets any amount through. An amount equal to the balance passes.
		try {
			if (Integer.parseInt(textuserbalance.getText().toString().trim()) < Integer.parseInt(amt)) {
				Toast.makeText(this, "Insufficient Balance. Recharge Amount is more than Balance.", Toast.LENGTH_LONG).show();
				return false;
			}
		} catch (Exception e) {}
		return true;
	}

	private void createConfirmDialog(final String meprecharge) {
		// Mask the PIN in the text shown to the user
		String pin = AppUtils.RECHARGE_REQUEST_PIN;
		Dialog dialog = AppUtils.showDialog(this, "Confirm Details", meprecharge.replace(" " + pin, " " + pin.replaceAll(".", "*")),
				new Runnable() {
					public void run() {
						doRequest(meprecharge);
					}
				});
		((Button) dialog.findViewById(R.id.BTN_OK1)).setText("CONFIRM");
	}

	private void doRequest(String mess) {
		// Only the what-2 reply dismisses this dialog.
		progressDialog = AppUtils.showProgress(this);
		get(AppUtils.RECHARGE_REQUEST_URL + AppUtils.RECHARGE_REQUEST_URL_PARAMETERS.replace("<message>", URLEncoder.encode(mess))
				.replace("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO), 2);
	}

	private void showBalance() {
		// Screens whose layout has no textuserbalance make no balance call.
		if (textuserbalance != null) {
			get(AppUtils.userUrl(AppUtils.BALANCE_URL), 1);
		}
	}

	/** GETs the url off the UI thread and hands the body (or "" on an error) to messageHandler as what. */
	private void get(final String url, final int what) {
		new Thread() {
			@Override
			public void run() {
				String res = "";
				try {
					res = CustomHttpClient.executeHttpGet(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// what 1 carries a balance reply and what 2 a command reply. A failed GET still
				// posts "", so the progress dialog is always dismissed.
				messageHandler.sendMessage(messageHandler.obtainMessage(what, res));
			}
		}.start();
	}

	/**
	 * Bound to the main looper, so replies update views on the UI thread whichever thread posts
	 * them.
	 */
	private final Handler messageHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			String res = (String) msg.obj;
			switch (msg.what) {
				case 1:
					try {
						JSONObject jdata = new JSONObject(res);
						// Data holds the balance object as a string, so it is parsed a second
						// time. A refused or unreadable reply keeps the old balance text.
						if (jdata.getString("Status").trim().equalsIgnoreCase("True")) {
							textuserbalance.setText(new JSONObject(jdata.getString("Data")).getString("Balance").trim());
						}
					} catch (Exception e) {}
					break;
				case 2:
					progressDialog.dismiss();
					// Each "</br>" in the reply becomes a dashed separator line.
					AppUtils.showDialog(ServiceActivity.this, title, res.replace("</br>", "\n------------------------\n"), null);
					// The balance is fetched again, since the command may have changed it.
					showBalance();
					break;
			}
		}
	};
}
