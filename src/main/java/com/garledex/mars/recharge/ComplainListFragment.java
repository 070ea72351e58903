/*
 * Sets up a five-column report view, then requests COMPLAINTLIST_URL with the stored mobile and
 * PIN appended, placing each reply field in its column in order.
 */
package com.garledex.mars.recharge;

import android.os.Bundle;

/** The complaints the user raised and their status. */
public class ComplainListFragment extends ReportListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setReportView(R.layout.reportlist_screen, "Complaint List", "Date", "Recharge ID", "Number", "Remark", "Status");
		// MobileNo= is appended directly, so the base URL must end where a query parameter can
		// start.
		String fnlurl = AppUtils.COMPLAINTLIST_URL + "MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN;
		doRequest(fnlurl, new String[] { "CreatedDate", "RechargeId", "MobileNo", "Remark", "Status" }, "Complaint not available.");
	}
}
