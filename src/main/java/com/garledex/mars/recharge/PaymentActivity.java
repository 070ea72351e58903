package com.garledex.mars.recharge;

import android.os.Bundle;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * The screens that pay one operator of AppUtils.allProviderArray for a number (DTH, postpaid, Fastag, traffic
 * memo): the operator spinner, the number and the amount, sent as "<command> <Operator> <number> <amount> <pin>".
 */
public abstract class PaymentActivity extends ServiceActivity {
	private final String command;
	private final String hint;
	private final String[] mobileProviderArray;
	private final Integer[] mobileProviderArrayImages;
	private Spinner rechspinoperator;

	/** The operators are the entries from .. to (exclusive) of AppUtils.allProviderArray. */
	protected PaymentActivity(String title, String command, String hint, int from, int to) {
		super(R.layout.payment_screen, title);
		this.command = command;
		this.hint = hint;
		// Slot 0 is the "Select Operator..." entry, so from 3 and to 6 give 4 entries: the prompt
		// and providers 3, 4 and 5.
		mobileProviderArray = new String[to - from + 1];
		mobileProviderArrayImages = new Integer[to - from + 1];
		mobileProviderArray[0] = "Select Operator...";
		mobileProviderArrayImages[0] = R.drawable.selectopt;
		// Entry i of allProviderArray lands at i - from + 1, so names and images line up with
		// spinner positions.
		for (int i = from; i < to; i++) {
			mobileProviderArray[i - from + 1] = AppUtils.allProviderArray[i];
			mobileProviderArrayImages[i - from + 1] = AppUtils.allProviderArrayImages[i];
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rechspinoperator = (Spinner) findViewById(R.id.rechspinoperator);
		rechspinoperator.setAdapter(new CustomAdapter(this, R.layout.spinner, mobileProviderArray, mobileProviderArrayImages));
		((TextView) findViewById(R.id.rechedtmobile)).setHint(hint);
	}

	@Override
	protected String message() {
		int opedpos = rechspinoperator.getSelectedItemPosition();
		String number = text(R.id.rechedtmobile);
		String amt = text(R.id.rechedtamount);
		// Position 0 is the prompt, never an operator.
		if (opedpos == 0) {
			return invalid("Operator");
		}
		if (number.length() <= 0) {
			return invalid(hint);
		}
		if (!amountOk(amt)) {
			return null;
		}
		// The operator is sent by its name from allProviderArray, not by its position.
		return command + " " + mobileProviderArray[opedpos] + " " + number + " " + amt + " " + AppUtils.RECHARGE_REQUEST_PIN;
	}
}
