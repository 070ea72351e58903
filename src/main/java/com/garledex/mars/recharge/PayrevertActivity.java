package com.garledex.mars.recharge;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class PayrevertActivity extends TileActivity {

	private Spinner spinchild;
	private EditText edtamount, edtremark;
	/**
	 * Filled by PaymentUtils.loadChildren and read back by chosenChild. It must be loaded before a
	 * submit can find a child.
	 */
	private final List<ChildBean> children = new ArrayList<ChildBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen(R.layout.payrevert_screen);
		spinchild = (Spinner) findViewById(R.id.spinchild);
		edtamount = (EditText) findViewById(R.id.edtamount);
		edtremark = (EditText) findViewById(R.id.edtremark);

		findViewById(R.id.btnsubmit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final ChildBean child = PaymentUtils.chosenChild(PayrevertActivity.this, spinchild, children);
				// A negative result from PaymentUtils.amount is taken as a refused amount. A null
				// child likewise stops the submit before any dialog.
				if (child == null || PaymentUtils.amount(PayrevertActivity.this, edtamount) < 0) {
					return;
				}
				AppUtils.showDialog(PayrevertActivity.this, "Confirm Details", "Revert \u20B9 " + edtamount.getText().toString().trim()
						+ " from " + child.getUserName() + " (" + child.getFirstName() + " " + child.getLastName() + ")?", new Runnable() {
					@Override
					public void run() {
						revert(child);
					}
				});
			}
		});
		PaymentUtils.loadChildren(this, spinchild, children);
	}

	private void revert(ChildBean child) {
		// The amount and remark go in URL-encoded by PaymentUtils.encoded, while the child's user
		// id is put in as it is.
		String fnlurl = AppUtils.userUrl(AppUtils.PAYMENTREVERT_URL).replaceAll("<cid>", child.getUserId())
				.replaceAll("<amt>", PaymentUtils.encoded(edtamount)).replaceAll("<rmk>", PaymentUtils.encoded(edtremark));
		// The Runnable reloads the child list. PaymentUtils.send decides when it runs.
		PaymentUtils.send(this, fnlurl, new Runnable() {
			@Override
			public void run() {
				PaymentUtils.loadChildren(PayrevertActivity.this, spinchild, children);
			}
		}, edtamount, edtremark);
	}
}
