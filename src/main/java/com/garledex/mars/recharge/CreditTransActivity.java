/*
 * Sets up a five-column report view and requests CREDITLIST_URL unchanged, putting each row's
 * CreatedDate, Name, Type, Amount and ClosingBal into the columns in that order.
 */
package com.garledex.mars.recharge;

import android.os.Bundle;

/** The balance the user received. */
public class CreditTransActivity extends ReportListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setReportView(R.layout.reportlist_screen, "Credit List", "Date", "From", "Type", "Amount", "Balance");
		doRequest(AppUtils.CREDITLIST_URL, new String[] { "CreatedDate", "Name", "Type", "Amount", "ClosingBal" }, "Credit List not available.");
	}
}
