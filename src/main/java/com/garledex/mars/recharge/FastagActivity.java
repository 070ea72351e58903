package com.garledex.mars.recharge;

/** FASTag recharge (Home "Fastag"): BP <Issuer> <vehicle number> <amount> <pin>. */
public class FastagActivity extends PaymentActivity {
	public FastagActivity() {
		super("Fastag Recharge", "BP", "Vehicle Number", 85, 93); // HDFCBank-Fastag .. IndianHighwaysManagementCompanyLtdFASTag
	}
}
