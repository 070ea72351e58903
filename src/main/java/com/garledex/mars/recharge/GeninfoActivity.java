/*
 * Shows the logged-in user's name, type and mobile as saved in the default shared preferences at
 * login, empty when a key is absent, plus the app's version name from the package manager.
 */
package com.garledex.mars.recharge;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

public class GeninfoActivity extends TileActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen(R.layout.geninfo_screen);

		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		((TextView) findViewById(R.id.textgenname)).setText(mPrefs.getString("un_name", ""));
		((TextView) findViewById(R.id.textgentype)).setText(mPrefs.getString("ut_type", ""));
		((TextView) findViewById(R.id.textgenmobile)).setText(mPrefs.getString("username", ""));
		// A lookup failure only prints its trace and leaves the version field as the layout
		// defines it.
		try {
			((TextView) findViewById(R.id.textgenversion)).setText(
					getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
