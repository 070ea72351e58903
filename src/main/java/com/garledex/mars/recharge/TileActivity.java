package com.garledex.mars.recharge;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

/** A screen opened from a dashboard tile: its back arrow (imageViewback) and the back key open the dashboard again. */
public abstract class TileActivity extends Activity {

	/** Shows the layout, takes the user's mobile and PIN from the prefs and sets the back arrow. */
	protected void setScreen(int layout) {
		setContentView(layout);
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// These are read into static fields on every setScreen, so a PIN changed in the prefs is
		// used by the next screen opened.
		AppUtils.RECHARGE_REQUEST_MOBILENO = mPrefs.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN = mPrefs.getString("pin", "");

		findViewById(R.id.imageViewback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.openDashboard(TileActivity.this);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back never returns to the previous activity; it always opens the dashboard for the
		// user's type.
		AppUtils.openDashboard(this);
	}
}
