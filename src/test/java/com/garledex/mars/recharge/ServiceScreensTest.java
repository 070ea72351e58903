/*
 * Robolectric tests of the service screens the dashboards open, each driven through its form, its
 * confirm dialog and the reply. operator picks a spinner entry by its text; send waits for the
 * shown balance, taps Proceed, checks and accepts the confirm, and returns the text of the reply
 * dialog; pays chains these for the dealer's payment screens and then waits for the new balance.
 * The last test taps Proceed on incomplete forms and checks the toast that each check gives, in
 * the order the screens run them.
 */
package com.garledex.mars.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.Store;

/** The service screens that the dashboards open: DTH, postpaid, Fastag, traffic memo, complaint, money transfer. */
@RunWith(RobolectricTestRunner.class)
public class ServiceScreensTest extends PortalTest {

    private static void operator(Activity a, String name) {
        Spinner spinner = a.findViewById(R.id.rechspinoperator);
        // Selects the first entry whose item equals the name; a name not in the list fails the
        // test with an AssertionError that names it.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (name.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no operator " + name);
    }

    /** Taps Proceed once the balance is in, checks the confirm's text, confirms and returns the reply shown. */
    private static String send(Activity a, String confirmText) {
        if (a.findViewById(R.id.textuserbalance) != null) {
            // Only screens that have a balance view wait for it; it reads "--" until it is filled.
            waitFor("the balance", () -> !text(a, R.id.textuserbalance).equals("--"));
        }
        a.findViewById(R.id.rechbtnproceed).performClick();
        // The confirm dialog is found by its OK button, and after OK is tapped the same lookup is
        // expected to give the reply dialog.
        Dialog confirm = dialogWith(R.id.BTN_OK1);
        assertEquals(confirmText, ((TextView) confirm.findViewById(R.id.textViewmsg1)).getText().toString());
        confirm.findViewById(R.id.BTN_OK1).performClick();
        Dialog reply = dialogWith(R.id.BTN_OK1);
        return ((TextView) reply.findViewById(R.id.textViewmsg1)).getText().toString();
    }

    /** Opens the dealer's tile, pays the operator for the number, and waits for the balance after it. */
    private static void pays(String tile, String command, String operator, String number, String amount, String balance) {
        loggedIn("9000000004", "4444", "Dealer", "Ravi Shah");
        Activity screen = fromTile(HomeScreenActivity.class, tile);
        operator(screen, operator);
        type(screen, R.id.rechedtmobile, number);
        type(screen, R.id.rechedtamount, amount);
        // The confirm repeats the command with the PIN masked: for DTH it reads "Rr VideoconD2H
        // 1234567890 300 ****".
        String reply = send(screen, command + " " + operator + " " + number + " " + amount + " ****");
        // The reply is the assertion message, so a failure shows what the server said.
        assertTrue(reply, reply.startsWith("Request Accepted") && reply.contains("Number:" + number));
        // The balance view's text is compared exactly, as a whole number with no decimals.
        waitFor("the new balance", () -> text(screen, R.id.textuserbalance).equals(balance));
    }

    @Test
    public void dthRechargeTakesTheAmountOffTheBalance() {
        pays("DTH", "Rr", "VideoconD2H", "1234567890", "300", "1229");
    }

    @Test
    public void postpaidBillIsPaid() {
        pays("Postpaid", "BP", "Vodafone", "9876543210", "500", "1023");
    }

    @Test
    public void fastagIsRecharged() {
        // The number field gets letters and digits here, not a phone number.
        pays("Fastag", "BP", "IndianHighwaysManagementCompanyLtdFASTag", "GJ03AB1234", "1000", "525");
    }

    @Test
    public void trafficMemoIsPaid() {
        pays("Rajkot TrafficMemo", "BP", "RajkotTrafficPoliceChallan", "778899", "200", "1321");
    }

    @Test
    public void complaintIsRegisteredOnTheTransaction() {
        loggedIn("9000000002", "2222", "Distributor", "Dev Patel");
        // A transaction put straight into the store with only an ID and a userId, so the complaint
        // has a recharge to refer to.
        Store.Txn t = new Store.Txn();
        t.id = "5001";
        t.userId = "2";
        Store.txns.add(t);
        Activity complaint = fromTile(DistributorScreenActivity.class, "Complaint");
        type(complaint, R.id.rechedtrechid, "5001");
        type(complaint, R.id.rechedtremark, "Not credited");
        assertTrue(send(complaint, "com 5001 **** Not credited").startsWith("Complaint Registered Successfully"));
        // The remark ends up on the first complaint in Store.complaints.
        assertEquals("Not credited", Store.complaints.get(0).remark);
    }

    @Test
    public void moneyTransferIsRecordedAndTakenOffTheBalance() {
        loggedIn("9000000004", "4444", "Dealer", "Ravi Shah");
        Activity dmt = fromTile(HomeScreenActivity.class, "Money Transfer");
        type(dmt, R.id.rechedtname, "Ram Kumar");
        type(dmt, R.id.rechedtmobile, "9123456789");
        type(dmt, R.id.rechedtaccount, "50100012345678");
        type(dmt, R.id.rechedtifsc, "HDFC0001234");
        type(dmt, R.id.rechedtamount, "1000");
        // The confirm joins the name's words with '_', so the name stays one field of the
        // space-separated command.
        assertTrue(send(dmt, "DMT 50100012345678 HDFC0001234 Ram_Kumar 9123456789 1000 ****").contains("Request Accepted"));
        assertEquals("DMT", Store.txns.get(0).service);
        // A fresh dealer log-in shows 1520, as the last test waits for; less the 1000 sent, that
        // leaves 520.
        waitFor("the new balance", () -> text(dmt, R.id.textuserbalance).equals("520"));
    }

    private static void proceedToasts(Activity a, String toast) {
        a.findViewById(R.id.rechbtnproceed).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void proceedStopsWithAToastOnMissingOrTooLargeInput() {
        loggedIn("9000000004", "4444", "Dealer", "Ravi Shah");
        Activity postpaid = Robolectric.buildActivity(PostpaidActivity.class).setup().get();
        // The balance has to be in before the balance check can run.
        waitFor("the balance", () -> text(postpaid, R.id.textuserbalance).equals("1520"));
        // Each Proceed comes after one more valid field and expects the next check's toast:
        // operator, then number, then amount, then balance.
        proceedToasts(postpaid, "Invalid Operator.");
        operator(postpaid, "Airtel");
        proceedToasts(postpaid, "Invalid Mobile Number.");
        type(postpaid, R.id.rechedtmobile, "9876543210");
        proceedToasts(postpaid, "Invalid Amount.");
        type(postpaid, R.id.rechedtamount, "1521");
        // 1521 is one more than the 1520 balance, so the amount is refused.
        proceedToasts(postpaid, "Insufficient Balance. Recharge Amount is more than Balance.");

        Activity dmt = Robolectric.buildActivity(MoneyTransferActivity.class).setup().get();
        // Money transfer checks name, mobile, account and IFSC in that order, and stops at IFSC
        // because it is left empty.
        proceedToasts(dmt, "Invalid Name.");
        type(dmt, R.id.rechedtname, "Ram Kumar");
        type(dmt, R.id.rechedtmobile, "91234");
        // Five digits fail the mobile check.
        proceedToasts(dmt, "Invalid Mobile Number.");
        type(dmt, R.id.rechedtmobile, "9123456789");
        proceedToasts(dmt, "Invalid Account Number.");
        type(dmt, R.id.rechedtaccount, "50100012345678");
        proceedToasts(dmt, "Invalid IFSC.");

        Activity complaint = Robolectric.buildActivity(ComplaintActivity.class).setup().get();
        proceedToasts(complaint, "Invalid Recharge ID.");
        // None of the refused Proceeds opened a dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
