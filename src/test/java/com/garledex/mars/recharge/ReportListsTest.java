/*
 * Robolectric tests of the app's report lists: each test logs a user in, seeds sales and balance
 * moves, opens a dashboard, taps through to a report and compares the list rows it shows. Sales go
 * through command and sell, which build the same APIs.aspx GET request the app sends; other moves
 * are written straight into Store. Screens are built by open once it has stored the "yesno"
 * preference. rows turns every row of the ListViewCrDr list into a '|'-joined string over the
 * COLUMNS views, so each assertion checks text as the user sees it, newest row first in the
 * time-ordered lists.
 */
package com.garledex.mars.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.Store;

@RunWith(RobolectricTestRunner.class)
public class ReportListsTest extends PortalTest {

    /**
     * The five TextViews of one list row, read left to right; rows starts at an index into this
     * array, so from 1 leaves out the first column, which on the last-transactions screen holds
     * the date.
     */
    private static final int[] COLUMNS = {R.id.txtOpeningBal, R.id.txtCompayIn, R.id.txtCompayOut,
            R.id.txtBookingIn, R.id.txtSurchargeIn};

    private static Activity open(Class<? extends Activity> screen) {
        // Stores "no" under the "yesno" key with commit, which writes synchronously, before the
        // screen is built, so the value is saved by the time setup runs the activity through
        // create, start and resume.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("yesno", "no").commit();
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Sends an APIs.aspx command as the app does and returns the reply. */
    private static String command(String mobile, String message) throws Exception {
        // The message is URL-encoded as UTF-8, so the spaces between its words reach the server as
        // '+' and the whole command stays one query value.
        return CustomHttpClient.executeHttpGet("https://api.example/ReCharge/APIs.aspx?Mob=" + mobile
                + "&message=" + URLEncoder.encode(message, "UTF-8") + "&source=ANDROID");
    }

    /** Airtel recharges of these amounts by the user; returns the last one's Recharge ID. */
    private static String sell(String mobile, String pin, String number, int... amounts) throws Exception {
        String reply = "";
        // Each sale is a separate request, and only the last reply is kept.
        for (int amount : amounts) {
            reply = command(mobile, "Rr Airtel " + number + " " + amount + " " + pin);
        }
        // (?s) lets .* cross line breaks, so the digits after "Recharge ID:" are found anywhere in
        // a multi-line reply; with no match replaceAll returns the reply unchanged, and with no
        // amounts the result is the empty starting reply.
        return reply.replaceAll("(?s).*Recharge ID:(\\d+).*", "$1");
    }

    /** The rows the screen shows once its list is in, each its columns from the given one on, joined by '|'. */
    private static List<String> rows(Activity screen, int from) {
        ListView list = screen.findViewById(R.id.ListViewCrDr);
        // Waits until the screen sets an adapter, which it does once its reply is in; a list that
        // was filled before keeps its old adapter, so a caller that wants a fresh list clears it
        // first.
        waitFor("the list", () -> list.getAdapter() != null);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the view to reuse asks the adapter for a fresh row view for each
            // index.
            View row = list.getAdapter().getView(i, null, list);
            List<String> cols = new ArrayList<>();
            for (int c = from; c < COLUMNS.length; c++) {
                cols.add(((TextView) row.findViewById(COLUMNS[c])).getText().toString());
            }
            // Blank columns stay as empty fields, so a row whose last two views are empty ends in
            // "||", as in "Failure|1|20.00||".
            out.add(String.join("|", cols));
        }
        return out;
    }

    @Test
    public void todaysSummaryCountsAndSumsTheCallersSalesOfTodayPerStatus() throws Exception {
        loggedIn("9000000004", "4444", "Dealer", "Ravi Shah");
        sell("9000000004", "4444", "9811111111", 100, 50, 20, 10);
        // A sale by another user, which the caller's summary has to leave out.
        sell("9000000005", "5555", "9811111111", 30);
        // Index 2 is the caller's third sale, the one of 20, now marked failed.
        Store.txns.get(2).status = "Failure";
        // Index 3, the sale of 10, is dated 24 hours back, so it no longer counts as today's.
        Store.txns.get(3).time -= 24L * 60 * 60 * 1000;
        Activity home = open(HomeScreenActivity.class);
        home.findViewById(R.id.textdashboardreport).performClick();
        // Trace: the successful sales are 100 and 50, giving count 2 and 150.00; the failed 20
        // gives 1 and 20.00; the 10 is yesterday's and the 30 another user's, so neither appears.
        assertEquals(Arrays.asList("Failure|1|20.00||", "Success|2|150.00||"), rows(next(home), 0));
    }

    @Test
    public void lastTransactionsListsTheNewest25() throws Exception {
        loggedIn("9000000002", "2222", "Distributor", "Dev Patel");
        for (int i = 10; i <= 35; i++) {
            // 26 sales, each for the amount in the last two digits of its number, from 9800000010
            // up to 9800000035.
            sell("9000000002", "2222", "98000000" + i, i);
        }
        Activity dist = open(DistributorScreenActivity.class);
        dist.findViewById(R.id.textreportfree).performClick();
        Activity last = next(dist);
        List<String> rows = rows(last, 1);
        // Of the 26 sales only 25 are listed; newest first runs from 35 down to 11, so the first
        // sale, of 10, is the one dropped.
        assertEquals(25, rows.size());
        assertEquals("9800000035|Airtel|35.00|Success", rows.get(0));
        assertEquals("9800000011|Airtel|11.00|Success", rows.get(24));
        // Column 0 of the top row begins with today's date in dd MMM yyyy form.
        assertTrue(rows(last, 0).get(0).startsWith(new SimpleDateFormat("dd MMM yyyy").format(new Date())));
    }

    @Test
    public void rechargeEnquiryListsThatNumbersTransactions() throws Exception {
        loggedIn("9000000004", "4444", "Dealer", "Ravi Shah");
        sell("9000000004", "4444", "9811111111", 10);
        sell("9000000004", "4444", "9822222222", 20);
        sell("9000000004", "4444", "9811111111", 30);
        Activity home = open(HomeScreenActivity.class);
        home.findViewById(R.id.searchmobilefree).performClick();
        Activity enquiry = next(home);
        ((EditText) enquiry.findViewById(R.id.rechedtmobile)).setText("9811111111");
        enquiry.findViewById(R.id.btnSubmit).performClick();
        // Only the two sales to 9811111111 come back, newest first, 30 then 10; the 20 to
        // 9822222222 is left out.
        assertEquals(Arrays.asList("9811111111|Airtel|30.00|Success", "9811111111|Airtel|10.00|Success"),
                rows(enquiry, 1));
    }

    @Test
    public void badNumberIsRefusedAndNoneFoundOrAWrongPinIsSaid() {
        loggedIn("9000000004", "4444", "Dealer", "Ravi Shah");
        Activity enquiry = open(RechEnqActivity.class);
        ((EditText) enquiry.findViewById(R.id.rechedtmobile)).setText("98111");
        // A five-digit number fails the ten-digit check.
        enquiry.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter 10 Digit Mobile Number", ShadowToast.getTextOfLatestToast());
        // No dialog has been shown at all, so the refusal came only as a toast.
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) enquiry.findViewById(R.id.rechedtmobile)).setText("9833333333");
        // A well-formed number with no sales gets a dialog saying none were found.
        enquiry.findViewById(R.id.btnSubmit).performClick();
        assertEquals("No transaction found for 9833333333.",
                ((TextView) dialogWith(R.id.textViewmsg1).findViewById(R.id.textViewmsg1)).getText().toString());

        // Logs in again with a PIN other than the 4444 used elsewhere, so the credit list request
        // is refused: the screen shows the not-available dialog and a toast with the refusal.
        loggedIn("9000000004", "9999", "Dealer", "Ravi Shah");
        open(CreditTransActivity.class);
        assertEquals("Credit List not available.",
                ((TextView) dialogWith(R.id.textViewmsg1).findViewById(R.id.textViewmsg1)).getText().toString());
        assertEquals("Invalid Mobile Number or PIN", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fosStatementListsTheMovesBetweenThePickedDates() {
        loggedIn("9000000003", "3333", "FOS", "Farhan Shaikh");
        Store.User dist = Store.byMobile("9000000002"), fos = Store.byMobile("9000000003");
        // A move dated ten days back, outside the dates the statement starts with.
        Store.move(dist, fos, 300, "Transfer", "old").time -= 10L * 24 * 60 * 60 * 1000;
        Store.move(dist, fos, 500, "Transfer", "cash");
        Store.move(fos, dist, 200, "Revert", "back");
        // A move between two other users, which the FOS statement is expected not to list.
        Store.move(dist, Store.byMobile("9000000004"), 100, "Transfer", "not the FOS's");
        Activity dashboard = open(FOSScreenActivity.class);
        dashboard.findViewById(R.id.textdashboard).performClick();
        Activity statement = next(dashboard);
        statement.findViewById(R.id.btnSubmit).performClick();
        // Newest first: the 200 revert is a debit and the 500 transfer a credit; the last column
        // is the FOS balance after each, 5800.00 after the credit and 5600.00 after the debit.
        assertEquals(Arrays.asList("Dev Patel|Dr|200.00|5600.00", "Dev Patel|Cr|500.00|5800.00"), rows(statement, 1));

        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -10);
        statement.findViewById(R.id.edtStartDT).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based like Calendar.MONTH, so the calendar's fields pass
        // straight through.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String picked = new SimpleDateFormat("MM-dd-yyyy").format(c.getTime());
        // The field shows the picked day as MM-dd-yyyy; waiting for that text makes sure the pick
        // has landed before Submit is tapped.
        waitFor("the picked date", () -> picked.equals(
                ((EditText) statement.findViewById(R.id.edtStartDT)).getText().toString()));
        ((ListView) statement.findViewById(R.id.ListViewCrDr)).setAdapter(null);
        statement.findViewById(R.id.btnSubmit).performClick();
        // Moving the start ten days back brings in the 300 move, so there are three rows.
        assertEquals(3, rows(statement, 1).size());

        statement.onBackPressed();
        // Back leads to a new start of FOSScreenActivity, read from the shadow's next started
        // intent.
        assertEquals(FOSScreenActivity.class.getName(),
                shadowOf(statement).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void creditListShowsBalanceReceivedAndDebitListBalanceGiven() {
        loggedIn("9000000004", "4444", "Dealer", "Ravi Shah");
        Store.User dealer = Store.byMobile("9000000004"), user = Store.byMobile("9000000005");
        Store.move(Store.byMobile("9000000002"), dealer, 300, "Transfer", "");
        Store.move(dealer, user, 100, "Transfer", "");
        Store.move(user, dealer, 40, "Revert", "");
        Activity home = open(HomeScreenActivity.class);
        tapTile(home, "Credit List");
        // The credit list holds what the dealer received, newest first, with the dealer's balance
        // after each move: 1820.50 once the 300 came in, 1720.50 after 100 went out, 1760.50 once
        // the 40 came back.
        assertEquals(Arrays.asList("Uma Joshi|Revert|40.00|1760.50", "Dev Patel|Transfer|300.00|1820.50"),
                rows(next(home), 1));
        // A fresh dashboard is opened so the second tile is tapped on a new screen.
        home = open(HomeScreenActivity.class);
        tapTile(home, "Debit List");
        // The debit list holds only what the dealer gave: the 100 to Uma Joshi.
        assertEquals(Arrays.asList("Uma Joshi|Transfer|100.00|1720.50"), rows(next(home), 1));
    }

    @Test
    public void complaintListShowsTheComplaintsRaisedAndTheirStatus() throws Exception {
        loggedIn("9000000004", "4444", "Dealer", "Ravi Shah");
        String id = sell("9000000004", "4444", "9811111111", 10);
        // Raises a complaint on that recharge with the "com <id> <pin> <remark>" command.
        command("9000000004", "com " + id + " 4444 Not received");
        Activity home = open(HomeScreenActivity.class);
        tapTile(home, "Complaint List");
        // The row gives recharge ID, number, remark and status, which is still Pending.
        assertEquals(Arrays.asList(id + "|9811111111|Not received|Pending"), rows(next(home), 1));
    }
}
