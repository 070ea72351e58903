/*
 * Sends a payment request with a bank, amount, reference, payment type and remark. The banks load
 * once in onCreate into spinbank, and the submit button checks for a bank and a positive amount
 * before request builds and sends the URL.
 */
package com.garledex.mars.recharge;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PayRequestActivity extends TileActivity {

	private Spinner spinbank, spinpaytype;
	private EditText edtamount, edtreference, edtremark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen(R.layout.payrequest_screen);
		spinbank = (Spinner) findViewById(R.id.spinbank);
		spinpaytype = (Spinner) findViewById(R.id.spinpaytype);
		edtamount = (EditText) findViewById(R.id.edtamount);
		edtreference = (EditText) findViewById(R.id.edtreference);
		edtremark = (EditText) findViewById(R.id.edtremark);
		PaymentUtils.showItems(this, spinpaytype, Arrays.asList(PaymentUtils.PAYMENT_TYPES));

		findViewById(R.id.btnsubmit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// getSelectedItem is null while spinbank has no adapter, as after a failed bank
				// load, or when the bank list is empty.
				BankBean bank = (BankBean) spinbank.getSelectedItem();
				if (bank == null) {
					Toast.makeText(PayRequestActivity.this, "Please Select Bank.", Toast.LENGTH_LONG).show();
				} else if (PaymentUtils.amount(PayRequestActivity.this, edtamount) > 0) {
					request(bank);
				}
			}
		});

		new StatusRequest(this) {
			@Override
			protected void onReply(boolean ok, String message, String data) throws Exception {
				if (!ok) {
					Toast.makeText(PayRequestActivity.this, message, Toast.LENGTH_LONG).show();
					// On failure no adapter is set, so any later submit stops at "Please Select
					// Bank."
					return;
				}
				List<BankBean> banks = new ArrayList<BankBean>();
				JSONArray jArray = new JSONArray(data);
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json = jArray.getJSONObject(i);
					BankBean bank = new BankBean();
					bank.setBankName(json.getString("BankName").trim());
					bank.setShortCode(json.getString("ShortCode").trim());
					banks.add(bank);
				}
				spinbank.setAdapter(new BankAdapter(PayRequestActivity.this, R.layout.spinnerwhite, banks));
			}
		}.get(AppUtils.userUrl(AppUtils.BANKDETAIL_URL));
	}

	private void request(BankBean bank) {
		// Every value is URL-encoded: the bank name and payment type here, and the typed fields
		// through PaymentUtils.encoded.
		String fnlurl = AppUtils.userUrl(AppUtils.PAYMENTREQUEST_URL).replaceAll("<bnk>", URLEncoder.encode(bank.getBankName()))
				.replaceAll("<amt>", PaymentUtils.encoded(edtamount)).replaceAll("<utr>", PaymentUtils.encoded(edtreference))
				.replaceAll("<ptyp>", URLEncoder.encode(spinpaytype.getSelectedItem().toString()))
				.replaceAll("<rmk>", PaymentUtils.encoded(edtremark));
		// No reload is passed; on success only the three typed fields are emptied, while the bank
		// and payment type stay chosen.
		PaymentUtils.send(this, fnlurl, null, edtamount, edtreference, edtremark);
	}
}
