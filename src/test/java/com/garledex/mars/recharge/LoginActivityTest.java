/*
 * Checks the log-in screen against the seed portal: submit fills the form and taps log in, and
 * each test then reads the screen that was started, the stored preferences or the latest toast. A
 * good log-in must store mobile, PIN, user type and the remember flag, and start the dashboard
 * that matches the type. A wrong PIN or bad input keeps the screen open with a toast, and a
 * remembered user skips the form. Replies from background calls post back to the main looper, so
 * waitFor drives it until the expected result shows.
 */
package com.garledex.mars.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends PortalTest {

    /**
     * Turns the remember flag off first, so that the screen shows its form instead of going
     * straight on as it does for a remembered user.
     */
    private static Activity submit(String mobile, String pin, boolean remember) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("rememberme", false).commit();
        // setup runs the create, start and resume steps, so the views exist before they are
        // filled.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtloginmobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.edtloginpin)).setText(pin);
        ((CheckBox) login.findViewById(R.id.chkbxremember)).setChecked(remember);
        // The click only starts the log-in; callers that need the portal's answer must wait for
        // it.
        login.findViewById(R.id.btnlogin).performClick();
        return login;
    }

    @Test
    public void goodLoginStoresTheUserAndOpensTheDashboardOfItsType() {
        // Each row holds mobile, PIN, expected user type and expected dashboard class. All rows
        // run in one test, so each log-in overwrites the preferences of the one before.
        Object[][] users = {
                {"9000000004", "4444", "Dealer", HomeScreenActivity.class},
                {"9000000003", "3333", "FOS", FOSScreenActivity.class},
                {"9000000002", "2222", "Distributor", DistributorScreenActivity.class},
        };
        for (Object[] u : users) {
            Activity login = submit((String) u[0], (String) u[1], true);
            // The screen finishes only after the reply has come back and the next screen was
            // started, so finishing marks the end of the log-in.
            waitFor("log-in of " + u[0], login::isFinishing);
            assertEquals(((Class<?>) u[3]).getName(),
                    shadowOf(login).getNextStartedActivity().getComponent().getClassName());
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
            assertEquals(u[0], prefs.getString("username", ""));
            assertEquals(u[1], prefs.getString("pin", ""));
            assertEquals(u[2], prefs.getString("ut_type", ""));
            assertTrue(prefs.getBoolean("rememberme", false));
        }
        // Checked once, after the loop: the stored name is the one from the last log-in, the
        // distributor's, because each log-in overwrites it.
        assertEquals("Dev Patel", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("un_name", ""));
    }

    @Test
    public void wrongPinShowsTheServersMessage() {
        Activity login = submit("9000000004", "9999", false);
        // The refusal arrives as a toast after the portal call returns, so the test waits for any
        // toast before it reads the text.
        waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid Mobile Number or PIN", ShadowToast.getTextOfLatestToast());
        // The screen stays open for another try.
        assertFalse(login.isFinishing());
    }

    @Test
    public void shortMobileAndEmptyPinAreRefusedWithoutACall() {
        // A five-digit mobile fails the screen's own check before any call, so the toast is there
        // right after the click, with no wait.
        Activity login = submit("90000", "4444", false);
        assertEquals("Please Enter 10 Digit Mobile Number", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.edtloginmobile)).setText("9000000004");
        ((EditText) login.findViewById(R.id.edtloginpin)).setText("");
        // With the mobile now valid, the empty PIN is the next check to fail.
        login.findViewById(R.id.btnlogin).performClick();
        assertEquals("Please Enter PIN", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void rememberedUserGoesStraightToItsDashboard() {
        // Stores what an earlier log-in of the seed FOS user would have left, and then turns the
        // remember flag on.
        loggedIn("9000000003", "3333", "FOS", "Farhan Shaikh");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("rememberme", true).commit();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With remember on, the screen finishes during setup and starts the dashboard for the
        // stored type, with no tap at all.
        assertTrue(login.isFinishing());
        assertEquals(FOSScreenActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
