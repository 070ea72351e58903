/*
 * Reads the recipient's name, mobile, account and IFSC into a BenBean, checks each in turn, and
 * builds the one-line transfer command from them.
 */
package com.garledex.mars.recharge;

/**
 * Money transfer to a bank account (Home and Distributor "Money Transfer"):
 * DMT <account> <ifsc> <name_with_underscores> <mobile> <amount> <pin>.
 */
public class MoneyTransferActivity extends ServiceActivity {
	public MoneyTransferActivity() {
		super(R.layout.moneytransfer_screen, "Money Transfer");
	}

	@Override
	protected String message() {
		BenBean ben = new BenBean();
		ben.setRecipient_name(text(R.id.rechedtname));
		ben.setRecipient_mobile(text(R.id.rechedtmobile));
		ben.setAccount(text(R.id.rechedtaccount));
		ben.setIfsc(text(R.id.rechedtifsc));
		String amt = text(R.id.rechedtamount);
		if (ben.getRecipient_name().length() <= 0) {
			return invalid("Name");
		}
		// The mobile must be exactly ten characters long; only the first failing check is
		// reported.
		if (ben.getRecipient_mobile().length() != 10) {
			return invalid("Mobile Number");
		}
		if (ben.getAccount().length() <= 0) {
			return invalid("Account Number");
		}
		if (ben.getIfsc().length() <= 0) {
			return invalid("IFSC");
		}
		// When amountOk rejects amt, the method returns null without calling invalid.
		if (!amountOk(amt)) {
			return null;
		}
		// Spaces in the name become underscores because the fields of the command are separated by
		// spaces, so "A B" goes out as "A_B".
		return "DMT " + ben.getAccount() + " " + ben.getIfsc() + " " + ben.getRecipient_name().replace(" ", "_") + " "
				+ ben.getRecipient_mobile() + " " + amt + " " + AppUtils.RECHARGE_REQUEST_PIN;
	}
}
