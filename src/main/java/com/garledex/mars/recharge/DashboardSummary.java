package com.garledex.mars.recharge;

import android.os.Bundle;

/** Today's transactions of the user, counted and summed per status. */
public class DashboardSummary extends ReportListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setReportView(R.layout.reportlist_screen, "Today's Summary", "Status", "Count", "Amount");
		// Each row gives one status with its count and amount total. The keys follow the heading
		// order.
		doRequest(AppUtils.DASHBOARDDETAILSURL, new String[] { "Status", "TotalCount", "TotalAmount" }, "No transaction today.");
	}
}
