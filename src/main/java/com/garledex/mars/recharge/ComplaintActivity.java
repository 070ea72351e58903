package com.garledex.mars.recharge;

/** Complaint on a transaction (Home and Distributor "Complaint"): com <RechargeId> <pin> <remark or NA>. */
public class ComplaintActivity extends ServiceActivity {
	public ComplaintActivity() {
		super(R.layout.complaint_screen, "Complaint");
	}

	@Override
	protected String message() {
		String rechid = text(R.id.rechedtrechid);
		String remarkcom = text(R.id.rechedtremark);
		if (rechid.length() <= 0) {
			return invalid("Recharge ID");
		}
		// An empty remark is sent as "NA", so the remark slot is never missing from the message.
		return "com " + rechid + " " + AppUtils.RECHARGE_REQUEST_PIN + " " + (remarkcom.length() <= 0 ? "NA" : remarkcom);
	}
}
