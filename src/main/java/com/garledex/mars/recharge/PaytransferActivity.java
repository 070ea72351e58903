/*
 * Transfers an amount from the user's balance to a chosen child. refresh loads the child spinner
 * and the balance together. Submit checks the child, then the amount, then the balance, in that
 * order, before a confirm dialog calls transfer. transfer fills the collection URL's placeholders
 * and sends it, and send is handed refresh so the balance and children can be reloaded.
 */
package com.garledex.mars.recharge;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PaytransferActivity extends TileActivity {

	private Spinner spinchild, spinpaytype;
	private EditText edtamount, edtreference, edtremark;
	private TextView textuserbalance;
	private final List<ChildBean> children = new ArrayList<ChildBean>();
	/**
	 * Stays 0 until the balance reply arrives. Until then any positive amount is refused: an
	 * amount of 100 against 0 shows the insufficient-balance toast.
	 */
	private double balance = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen(R.layout.paytransfer_screen);
		textuserbalance = (TextView) findViewById(R.id.textuserbalance);
		spinchild = (Spinner) findViewById(R.id.spinchild);
		spinpaytype = (Spinner) findViewById(R.id.spinpaytype);
		edtamount = (EditText) findViewById(R.id.edtamount);
		edtreference = (EditText) findViewById(R.id.edtreference);
		edtremark = (EditText) findViewById(R.id.edtremark);
		// The payment-type spinner is filled once here. transfer later reads its selected item
		// into <ptyp>.
		PaymentUtils.showItems(this, spinpaytype, Arrays.asList(PaymentUtils.PAYMENT_TYPES));

		findViewById(R.id.btnsubmit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final ChildBean child = PaymentUtils.chosenChild(PaytransferActivity.this, spinchild, children);
				if (child == null) {
					return;
				}
				double amount = PaymentUtils.amount(PaytransferActivity.this, edtamount);
				if (amount < 0) {
					return;
				}
				// Only a strictly larger amount is refused, so 500 against a balance of 500
				// passes.
				if (amount > balance) {
					Toast.makeText(PaytransferActivity.this, "Insufficient Balance. Transfer Amount is more than Balance.", Toast.LENGTH_LONG).show();
					return;
				}
				AppUtils.showDialog(PaytransferActivity.this, "Confirm Details", "Transfer \u20B9 " + edtamount.getText().toString().trim()
						+ " to " + child.getUserName() + " (" + child.getFirstName() + " " + child.getLastName() + ")?", new Runnable() {
					@Override
					public void run() {
						transfer(child);
					}
				});
			}
		});
		refresh();
	}

	/** Gets the balance and the children with theirs. */
	private void refresh() {
		PaymentUtils.loadChildren(this, spinchild, children);
		new StatusRequest(this) {
			@Override
			protected void onReply(boolean ok, String message, String data) throws Exception {
				if (ok) {
					// Wrapping data in brackets lets a single JSON object be read as the first
					// element of an array. If Balance is not a number, parseDouble throws before
					// the text is set, and StatusRequest shows its connection-error toast.
					String userbal = new JSONArray("[" + data + "]").getJSONObject(0).getString("Balance").trim();
					balance = Double.parseDouble(userbal);
					textuserbalance.setText("\u20B9 " + userbal);
				}
			}
		}.get(AppUtils.userUrl(AppUtils.BALANCE_URL));
	}

	private void transfer(ChildBean child) {
		String amount = PaymentUtils.encoded(edtamount);
		// The bank and account placeholders are emptied, <flt> is set to 0, and the same encoded
		// amount fills both <advamt> and <amt>. The payment type and child user name are encoded
		// with URLEncoder.
		String fnlurl = AppUtils.userUrl(AppUtils.COLLECTIONWITHTFR_URL).replaceAll("<pbnk>", "").replaceAll("<cbnk>", "")
				.replaceAll("<cacc>", "").replaceAll("<utr>", PaymentUtils.encoded(edtreference))
				.replaceAll("<ptyp>", URLEncoder.encode(spinpaytype.getSelectedItem().toString()))
				.replaceAll("<cid>", child.getUserId()).replaceAll("<cnm>", URLEncoder.encode(child.getUserName()))
				.replaceAll("<advamt>", amount).replaceAll("<flt>", "0").replaceAll("<amt>", amount)
				.replaceAll("<rmk>", PaymentUtils.encoded(edtremark));
		PaymentUtils.send(this, fnlurl, new Runnable() {
			@Override
			public void run() {
				// Runs refresh again, so the balance and the child list are read afresh from the
				// server.
				refresh();
			}
		}, edtamount, edtreference, edtremark);
	}
}
