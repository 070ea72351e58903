package com.garledex.mars.recharge;

import android.os.Bundle;

/** The user's last 25 transactions. */
public class LastTransActivity extends ReportListActivity {

	/** The columns of a transaction row, here and in the recharge enquiry. */
	static final String[] TXN_HEADINGS = { "Date", "Number", "Operator", "Amount", "Status" };
	/**
	 * Must stay in step with TXN_HEADINGS, since the key at each index fills the column with the
	 * same index.
	 */
	static final String[] TXN_KEYS = { "CreatedDate", "MobileNo", "ServiceName", "Amount", "Status" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setReportView(R.layout.reportlist_screen, "Last Transactions", TXN_HEADINGS);
		doRequest(AppUtils.LASTTRANSACTION_PARAMETERS, TXN_KEYS, "Transaction not available.");
	}
}
