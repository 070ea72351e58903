/*
 * Menu screen whose two buttons each open a commission report through openReport, which closes
 * this menu first.
 */
package com.garledex.mars.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

/** The reports menu: the commission list and the date-wise commission report. */
public class ReportsActivity extends TileActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen(R.layout.reports_screen);

		Button btncommlist = (Button) findViewById(R.id.btncommlist);
		Button btncommreport = (Button) findViewById(R.id.btncommreport);

		btncommlist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openReport(CommissionReportsActivity.class);
			}
		});

		btncommreport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openReport(CommRechargeReportsActivity.class);
			}
		});
	}

	private void openReport(Class<?> report) {
		// Finishing before starting the report removes the menu from the back stack. Calling
		// overridePendingTransition right after startActivity applies the slide animation to this
		// switch.
		finish();
		startActivity(new Intent(ReportsActivity.this, report));
		overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
	}
}
