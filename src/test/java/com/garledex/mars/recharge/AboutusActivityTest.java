/*
 * Robolectric test checking that AboutusActivity's back arrow and the back key both finish the
 * screen and start the dashboard matching the stored ut_type. DASHBOARDS pairs each user type with
 * its expected dashboard class. open writes the login prefs and builds a fresh activity for each
 * check.
 */
package com.garledex.mars.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutusActivityTest {

    /**
     * Five user types with mixed letter case. "dealer" and "User" both expect HomeScreenActivity,
     * and "Distributor" and "Admin" both expect DistributorScreenActivity.
     */
    private static final Object[][] DASHBOARDS = {
            {"dealer", HomeScreenActivity.class},
            {"User", HomeScreenActivity.class},
            {"fos", FOSScreenActivity.class},
            {"Distributor", DistributorScreenActivity.class},
            {"Admin", DistributorScreenActivity.class},
    };

    private static Activity open(String utType) {
        // commit writes the prefs synchronously, so they are stored before the activity is built
        // and its onCreate reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("username", "9000000004").putString("pin", "4444").putString("ut_type", utType).commit();
        return Robolectric.buildActivity(AboutusActivity.class).setup().get();
    }

    @Test
    public void backArrowAndBackKeyReturnToTheDashboardOfTheUserType() {
        for (Object[] row : DASHBOARDS) {
            Activity arrow = open((String) row[0]);
            arrow.findViewById(R.id.imageViewback).performClick();
            assertTrue(arrow.isFinishing());
            // The user type is the assertion message, so a failure names which row broke.
            assertEquals(row[0].toString(), ((Class<?>) row[1]).getName(),
                    shadowOf(arrow).getNextStartedActivity().getComponent().getClassName());

            // A second activity is built because the first is already finishing after the arrow
            // click.
            Activity back = open((String) row[0]);
            back.onBackPressed();
            assertTrue(back.isFinishing());
            assertEquals(row[0].toString(), ((Class<?>) row[1]).getName(),
                    shadowOf(back).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
