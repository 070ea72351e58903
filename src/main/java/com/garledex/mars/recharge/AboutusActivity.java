/*
 * Shows an about screen whose one control is a back image. On creation it copies the stored
 * "username" and "pin" preferences into static AppUtils fields. Both the back image and the system
 * back key read "ut_type" from the default shared preferences to choose where to return: "dealer"
 * or "user" go to HomeScreenActivity, "fos" goes to FOSScreenActivity, and any other value goes to
 * DistributorScreenActivity. In each case this screen is finished, the target is started and a
 * slide animation replaces the default transition.
 */
package com.garledex.mars.recharge;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

public class AboutusActivity extends Activity {

    private ImageView imageViewback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutuspopup);
        imageViewback=(ImageView)findViewById(R.id.imageViewback);

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(AboutusActivity.this);
        // These static fields are overwritten every time this screen is created, and a missing
        // preference gives an empty string here, not null.
        AppUtils.RECHARGE_REQUEST_MOBILENO = mPrefs.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = mPrefs.getString("pin", "");

        imageViewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final SharedPreferences mPrefs;
                mPrefs = PreferenceManager
                        .getDefaultSharedPreferences(AboutusActivity.this);

                String ut_type = mPrefs.getString("ut_type", "");

                // The match ignores case, so "Dealer" or "USER" take this branch too; an unset
                // ut_type reads as "" and falls through to the last branch.
                if (ut_type.toLowerCase().equalsIgnoreCase("dealer") || ut_type.toLowerCase().equalsIgnoreCase("user")) {

                    // finish runs before the target starts, so pressing back on the target screen
                    // does not come back here.
                    finish();

                    Intent ii = new Intent(AboutusActivity.this,
                            HomeScreenActivity.class);
                    startActivity(ii);
                    // overridePendingTransition is called right after startActivity so that this
                    // slide replaces the default transition for that start.
                    overridePendingTransition(R.anim.backslide_in_left,
                            R.anim.backslide_out_left);

                } else if(ut_type.toLowerCase().equalsIgnoreCase("fos")){

                    finish();

                    Intent ii = new Intent(AboutusActivity.this,
                            FOSScreenActivity.class);
                    startActivity(ii);
                    overridePendingTransition(R.anim.backslide_in_left,
                            R.anim.backslide_out_left);

                }else{

                    finish();

                    // Fallback branch: any ut_type other than the three names, including the empty
                    // default, returns to DistributorScreenActivity.
                    Intent ii = new Intent(AboutusActivity.this,
                            DistributorScreenActivity.class);
                    startActivity(ii);
                    overridePendingTransition(R.anim.backslide_in_left,
                            R.anim.backslide_out_left);
                }

            }
        });
    }

    /**
     * Replaces the default back behaviour with the same routing as the back image;
     * super.onBackPressed is not called, so the explicit finish below is what closes the screen.
     */
    @Override
    public void onBackPressed() {

        final SharedPreferences mPrefs;
        mPrefs = PreferenceManager
                .getDefaultSharedPreferences(AboutusActivity.this);

        // ut_type is read again on each press, so a value changed while this screen is open is
        // used.
        String ut_type = mPrefs.getString("ut_type", "");

        if (ut_type.toLowerCase().equalsIgnoreCase("dealer") || ut_type.toLowerCase().equalsIgnoreCase("user")) {

            finish();

            Intent ii = new Intent(AboutusActivity.this,
                    HomeScreenActivity.class);
            startActivity(ii);
            overridePendingTransition(R.anim.backslide_in_left,
                    R.anim.backslide_out_left);

        } else if(ut_type.toLowerCase().equalsIgnoreCase("fos")){

            finish();

            Intent ii = new Intent(AboutusActivity.this,
                    FOSScreenActivity.class);
            startActivity(ii);
            overridePendingTransition(R.anim.backslide_in_left,
                    R.anim.backslide_out_left);

        }else{

            finish();

            Intent ii = new Intent(AboutusActivity.this,
                    DistributorScreenActivity.class);
            startActivity(ii);
            overridePendingTransition(R.anim.backslide_in_left,
                    R.anim.backslide_out_left);
        }
    }

}
