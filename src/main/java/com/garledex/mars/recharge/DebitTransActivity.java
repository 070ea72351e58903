/*
 * Sets up a five-column report view and requests DEBITLIST_URL unchanged, putting each row's
 * CreatedDate, Name, Type, Amount and ClosingBal into the columns in that order.
 */
package com.garledex.mars.recharge;

import android.os.Bundle;

/** The balance the user gave. */
public class DebitTransActivity extends ReportListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setReportView(R.layout.reportlist_screen, "Debit List", "Date", "To", "Type", "Amount", "Balance");
		doRequest(AppUtils.DEBITLIST_URL, new String[] { "CreatedDate", "Name", "Type", "Amount", "ClosingBal" }, "Debit List not available.");
	}
}
