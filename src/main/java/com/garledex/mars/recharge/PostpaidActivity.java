package com.garledex.mars.recharge;

/** Postpaid bill payment (Home "Postpaid"): BP <Operator> <mobile> <amount> <pin>. */
public class PostpaidActivity extends PaymentActivity {
	/**
	 * This uses the same BP command as TrafficmemoActivity; only the title, the field label and
	 * the numbers differ.
	 */
	public PostpaidActivity() {
		super("Postpaid Bill Payment", "BP", "Mobile Number", 5, 11); // Vodafone .. MTNL
	}
}
