package com.garledex.mars.recharge;

/** Rajkot traffic memo (Home "Rajkot TrafficMemo"): BP RajkotTrafficPoliceChallan <memo number> <amount> <pin>. */
public class TrafficmemoActivity extends PaymentActivity {
	public TrafficmemoActivity() {
		super("Rajkot Traffic Memo", "BP", "Memo Number", 15, 16); // RajkotTrafficPoliceChallan
	}
}
