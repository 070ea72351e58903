/*
 * Logs in as each role through PortalTest's loggedIn and opens its dashboard. The dealer and the
 * user get HomeScreenActivity, the distributor and the admin DistributorScreenActivity, and the
 * FOS user the FOS screen. The tests check the balance, news and outstanding totals, the child
 * list's search and drill-down, the update notice after a real log-in, logout, and the plans
 * preference written from the user's rights. Shown values come from the portal's Store, so a test
 * can change a balance there and expect the dashboard to follow after a refresh.
 */
package com.garledex.mars.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import portal.Store;

@RunWith(RobolectricTestRunner.class)
public class DashboardsTest extends PortalTest {

    @Test
    public void balanceShowsOnOpenAndOnRefresh() {
        loggedIn("9000000004", "4444", "Dealer", "Ravi Shah");
        Activity home = dashboard(HomeScreenActivity.class);
        waitFor("the balance", () -> text(home, R.id.balancetext).equals("\u20B9 1520"));
        assertEquals("Ravi Shah", text(home, R.id.usernametext));
        // The portal's balance is changed behind the screen, so only the refresh button can bring
        // 2000 onto it.
        Store.byMobile("9000000004").balance = 2000;
        home.findViewById(R.id.btnbalrefresh).performClick();
        waitFor("the new balance", () -> text(home, R.id.balancetext).equals("\u20B9 2000"));
    }

    @Test
    public void balanceEnquiryShowsTheServersMessage() {
        loggedIn("9000000003", "3333", "FOS", "Farhan Shaikh");
        Activity fos = dashboard(FOSScreenActivity.class);
        tapTile(fos, "Balance Enquiry");
        assertEquals("Your current balance is Rs. 5000.00", text(dialogWith(R.id.textViewmsg1), R.id.textViewmsg1));
    }

    @Test
    public void newsRunsInTheMarquee() {
        loggedIn("9000000002", "2222", "Distributor", "Dev Patel");
        Activity dist = dashboard(DistributorScreenActivity.class);
        waitFor("the news", () -> text(dist, R.id.textnews).startsWith("Welcome to the recharge portal."));
    }

    @Test
    public void outstandingTotalIsShownForDealerAndNonAdminDistributor() {
        loggedIn("9000000004", "4444", "Dealer", "Ravi Shah");
        Activity home = dashboard(HomeScreenActivity.class);
        // The dealer's -300 is shown with (Cr) and the distributor's 1000 with (Dr), each as a
        // one-decimal amount.
        waitFor("the dealer's outstanding", () -> text(home, R.id.outstandingtext).equals("\u20B9 -300.0 (Cr)"));
        loggedIn("9000000002", "2222", "Distributor", "Dev Patel");
        Activity dist = dashboard(DistributorScreenActivity.class);
        waitFor("the distributor's outstanding", () -> text(dist, R.id.outstandingtext).equals("\u20B9 1000.0 (Dr)"));
        loggedIn("9000000001", "1111", "Admin", "Asha Mehta");
        Activity admin = dashboard(DistributorScreenActivity.class);
        // An admin on the distributor screen gets no outstanding line at all.
        assertEquals(View.GONE, admin.findViewById(R.id.outstandingtext).getVisibility());
    }

    @Test
    public void childListSearchesAndDrillsDown() {
        loggedIn("9000000002", "2222", "Distributor", "Dev Patel");
        Activity dist = dashboard(DistributorScreenActivity.class);
        dist.findViewById(R.id.paytransferfree).performClick();
        Dialog list = dialogWith(R.id.ListView01);
        ListView rows = list.findViewById(R.id.ListView01);
        // The distributor has two children before any search.
        assertEquals(2, rows.getAdapter().getCount());

        ((EditText) list.findViewById(R.id.EditText01)).setText("Ravi");
        // The search button starts the look-up, and its result arrives later, hence the wait.
        list.findViewById(R.id.rechbtnhghtariff).performClick();
        waitFor("the search", () -> rows.getAdapter().getCount() == 1);
        View ravi = rows.getAdapter().getView(0, null, rows);
        assertTrue(((TextView) ravi.findViewById(R.id.spinnerTarget1)).getText().toString().contains("9000000004"));

        ravi.findViewById(R.id.btnchild).performClick();
        // The drill-down opens a new dialog, so the wait needs one other than the first list that
        // also holds a list view.
        waitFor("the dealer's children", () -> ShadowDialog.getLatestDialog() != list
                && ShadowDialog.getLatestDialog().findViewById(R.id.ListView01) != null);
        ListAdapter below = ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ListView01)).getAdapter();
        assertEquals(1, below.getCount());
        // The row is built with the first list as its parent; only its text is read.
        View uma = below.getView(0, null, rows);
        assertTrue(((TextView) uma.findViewById(R.id.spinnerTarget1)).getText().toString().startsWith("USR001"));
    }

    /** Logs in on this launcher screen and returns the dashboard reached, once it shows the update notice. */
    private static Activity logInAndSeeTheUpdateNotice(Activity login) {
        type(login, R.id.edtloginmobile, "9000000004");
        type(login, R.id.edtloginpin, "4444");
        login.findViewById(R.id.btnlogin).performClick();
        // Login finishes itself once the log-in succeeds, and only then is the dashboard the next
        // started activity.
        waitFor("the log-in", login::isFinishing);
        Activity home = next(login);
        assertEquals("Update New Version", text(dialogWith(R.id.textViewtitle1), R.id.textViewtitle1));
        // The notice names the newer version, 1.1, that the store offers.
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.textViewmsg1).contains("(1.1)"));
        return home;
    }

    @Test
    public void updateNoticeShowsWhenTheStoreHasANewerVersionOnEachStart() {
        Activity home = logInAndSeeTheUpdateNotice(Robolectric.buildActivity(LoginActivity.class).setup().get());
        ShadowDialog.getLatestDialog().findViewById(R.id.BTN_CANCEL1).performClick();
        // Cancelling the notice keeps the dashboard open; logging out then leads to a login screen
        // that must show the notice again.
        assertFalse(home.isFinishing());
        home.findViewById(R.id.textlogout).performClick();
        logInAndSeeTheUpdateNotice(next(home));
    }

    @Test
    public void logoutForgetsTheUserAndReturnsToLogin() {
        loggedIn("9000000003", "3333", "FOS", "Farhan Shaikh");
        // Remember-me is set first so the logout can be seen clearing it: the read below defaults
        // to true, so only a stored false passes.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("rememberme", true).commit();
        Activity fos = dashboard(FOSScreenActivity.class);
        fos.findViewById(R.id.textlogout).performClick();
        assertTrue(fos.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(fos).getBoolean("rememberme", true));
        assertEquals(LoginActivity.class.getName(), shadowOf(fos).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeSetsThePlansRightFromTheUsersAccessRights() {
        loggedIn("9000000004", "4444", "Dealer", "Ravi Shah");
        Activity home = dashboard(HomeScreenActivity.class);
        // The dealer's plans preference becomes the string true and the user's the string false,
        // each written some time after the dashboard opens.
        waitFor("the dealer's right", () -> "true".equals(
                PreferenceManager.getDefaultSharedPreferences(home).getString("mplanpref", "")));
        loggedIn("9000000005", "5555", "User", "Uma Joshi");
        Activity user = dashboard(HomeScreenActivity.class);
        waitFor("the user's right", () -> "false".equals(
                PreferenceManager.getDefaultSharedPreferences(user).getString("mplanpref", "")));
    }
}
