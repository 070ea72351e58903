/*
 * Fetches a statement for a chosen date range. Both date fields start at today in MM-dd-yyyy and
 * open a date picker when tapped. The submit button fills the FOS_Statements template with the
 * stored mobile, PIN and the two field texts, then hands it to the inherited report request. Each
 * row's CreatedDate, Name, CrDr, Amount and ClosingBal fill the five columns.
 */
package com.garledex.mars.recharge;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** The user's balance moves between two dates. */
public class FOSstatementsActivity extends ReportListActivity {

	private EditText edtStartDT, edtEndDT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setReportView(R.layout.fosstatements_screen, "FOS Statement", "Date", "With", "Cr/Dr", "Amount", "Balance");
		edtStartDT = (EditText) findViewById(R.id.edtStartDT);
		edtEndDT = (EditText) findViewById(R.id.edtEndDT);
		// MM-dd-yyyy is used here, in the picker's parse and in its write-back, so changing the
		// format means changing all three.
		String today = new SimpleDateFormat("MM-dd-yyyy").format(new Date());
		edtStartDT.setText(today);
		edtEndDT.setText(today);
		edtStartDT.setOnClickListener(datePicker);
		edtEndDT.setOnClickListener(datePicker);

		findViewById(R.id.btnSubmit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String fnlurl = AppUtils.FOS_Statements.replaceAll("<mobileno>", AppUtils.RECHARGE_REQUEST_MOBILENO);
				fnlurl = fnlurl.replaceAll("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN);
				// The field texts go into the URL exactly as shown, in MM-dd-yyyy form.
				fnlurl = fnlurl.replaceAll("<startdt>", edtStartDT.getText().toString());
				fnlurl = fnlurl.replaceAll("<enddt>", edtEndDT.getText().toString());
				doRequest(fnlurl, new String[] { "CreatedDate", "Name", "CrDr", "Amount", "ClosingBal" }, "Statement not available.");
			}
		});
	}

	/** Opens a date picker on the tapped date field's date and writes the chosen one back as MM-dd-yyyy. */
	private final OnClickListener datePicker = new OnClickListener() {
		@Override
		public void onClick(View v) {
			final EditText edt = (EditText) v;
			final Calendar c = Calendar.getInstance();
			try {
				// A field that fails to parse leaves the calendar on the current date, so the
				// picker still opens on a valid date.
				c.setTime(new SimpleDateFormat("MM-dd-yyyy").parse(edt.getText().toString()));
			} catch (Exception e) {
			}
			new DatePickerDialog(FOSstatementsActivity.this, new OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
					// The picker's month is zero-based like Calendar's, so it can be set directly;
					// a picked month of 2 is written back as 03.
					c.set(selectedYear, selectedMonth, selectedDay);
					edt.setText(new SimpleDateFormat("MM-dd-yyyy").format(c.getTime()));
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
		}
	};
}
