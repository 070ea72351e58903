package com.garledex.mars.recharge;

/** DTH recharge (Home "DTH"): Rr <Operator> <customer ID> <amount> <pin>. */
public class DTHActivity extends PaymentActivity {
	public DTHActivity() {
		// Every request this screen sends begins with Rr, as the format above shows.
		super("DTH Recharge", "Rr", "Customer ID", 0, 5); // AirtelDTH .. VideoconD2H
	}
}
