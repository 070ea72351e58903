package com.garledex.mars.recharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

/** The reports menu: the commission list and the date-wise commission report. */
public class ReportsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reports_screen);

		ImageView imageViewback = (ImageView) findViewById(R.id.imageViewback);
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

		imageViewback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.openDashboard(ReportsActivity.this);
			}
		});
	}

	private void openReport(Class<?> report) {
		finish();
		startActivity(new Intent(ReportsActivity.this, report));
		overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
	}

	@Override
	public void onBackPressed() {
		AppUtils.openDashboard(this);
	}
}
