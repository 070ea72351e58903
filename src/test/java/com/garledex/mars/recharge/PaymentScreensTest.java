/*
 * Tests the payment screens of the dealer and distributor dashboards: transfer and revert of
 * balance with a child, payment requests and their approval, and the outstanding statement.
 * fromTile logs in a seed user, opens the matching dashboard, taps a tile by its title and starts
 * the screen that the tile opened. tapForInfo taps a button, accepts the confirm dialog when one
 * shows and waits for the message dialog with the portal's reply, while toastAfter reads the
 * refusals that a screen gives before any call. Each test checks the reply's text and the balances
 * held in Store, with the amounts traced from the seed data.
 */
package com.garledex.mars.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.Store;

@RunWith(RobolectricTestRunner.class)
public class PaymentScreensTest extends PortalTest {

    /** Taps the tile on the seed user's dashboard; returns the screen the tile opened. */
    private static Activity fromTile(String mobile, String pin, String utType, String tile) {
        // The name is left empty; none of these screens is checked for it.
        loggedIn(mobile, pin, utType, "");
        // Only the Dealer type gets the home dashboard; every other type, Admin included, gets the
        // distributor dashboard.
        return fromTile(utType.equals("Dealer") ? HomeScreenActivity.class : DistributorScreenActivity.class, tile);
    }

    /** Taps the view and returns the Info dialog's message that follows (after OK on a confirm, when one shows). */
    private static String tapForInfo(View button) {
        // Remembers the newest dialog from before the tap, so that a dialog opened by the tap can
        // be told from an older one.
        Dialog before = ShadowDialog.getLatestDialog();
        button.performClick();
        Dialog latest = ShadowDialog.getLatestDialog();
        // A confirm dialog is known by its title. It is accepted with OK and then counts as the
        // older dialog, so the wait below skips it.
        if (latest != before && latest.findViewById(R.id.textViewtitle1) != null
                && text(latest.getWindow().getDecorView(), R.id.textViewtitle1).equals("Confirm Details")) {
            latest.findViewById(R.id.BTN_OK1).performClick();
            before = latest;
        }
        // The lambda needs an effectively final copy of the dialog to skip.
        Dialog confirm = before;
        // The reply is the newest showing dialog that is not the one skipped and that holds a
        // message view. Without a confirm, the skipped dialog stays the one from before the tap,
        // so a refusal in a dialog is read the same way.
        waitFor("the reply", () -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.textViewmsg1) != null);
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.textViewmsg1);
    }

    private static String toastAfter(View button) {
        // Clears earlier toasts, so a tap that shows no toast reads as null instead of an older
        // text.
        ShadowToast.reset();
        button.performClick();
        // No wait: these refusals come from the screen's own checks, before any call.
        return ShadowToast.getTextOfLatestToast();
    }

    private static ListView loaded(Activity a, int count) {
        // The request lists and the outstanding screens use this same list id.
        ListView list = a.findViewById(R.id.ListViewCrDr);
        waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    private static String row(ListView list, int position) {
        // Builds a fresh row from the adapter, so the text follows the adapter's current data
        // after a reload.
        return text(list.getAdapter().getView(position, null, list), R.id.textrowdetail);
    }

    private static Spinner children(Activity a, int count) {
        Spinner spin = a.findViewById(R.id.spinchild);
        // The spinner holds one entry before the children, so two children make three items and
        // position 0 means no child chosen.
        waitFor("the children", () -> spin.getAdapter() != null && spin.getAdapter().getCount() == count + 1);
        return spin;
    }

    @Test
    public void transferMovesBalanceToTheChildAndTheDashboardShowsIt() {
        Activity transfer = fromTile("9000000002", "2222", "Distributor", "Payment Transfer");
        // Chooses the second child.
        children(transfer, 2).setSelection(2);
        // The balance shown is the distributor's own, loaded in the background.
        waitFor("the balance", () -> text(transfer.getWindow().getDecorView(), R.id.textuserbalance).equals("\u20B9 20000"));
        type(transfer, R.id.edtamount, "500");
        type(transfer, R.id.edtremark, "Top up & stock");
        // 20000 − 500 = 19500 is the balance the reply reports.
        assertEquals("Rs. 500.00 transferred to Ravi Shah. Your balance is Rs. 19500.00",
                tapForInfo(transfer.findViewById(R.id.btnsubmit)));
        // The remark, with its ampersand, must reach the portal unchanged.
        assertEquals("Top up & stock", Store.moves.get(0).remark);

        // The back image starts the dashboard again, and next() builds it.
        transfer.findViewById(R.id.imageViewback).performClick();
        Activity dashboard = next(transfer);
        waitFor("the new balance", () -> text(dashboard.getWindow().getDecorView(), R.id.balancetext).equals("\u20B9 19500"));
        dashboard.findViewById(R.id.paytransferfree).performClick();
        ListView rows = dialogWith(R.id.ListView01).findViewById(R.id.ListView01);
        // Row 1 of the dashboard's transfer dialog ends with the child's new balance: 1520.50 +
        // 500 = 2020.50.
        assertTrue(text(rows.getAdapter().getView(1, null, rows), R.id.spinnerTarget1).endsWith("2020.50"));
    }

    @Test
    public void revertMovesBalanceBackFromTheChild() {
        Activity revert = fromTile("9000000002", "2222", "Distributor", "Payment Revert");
        children(revert, 2).setSelection(2);
        type(revert, R.id.edtamount, "200");
        // The parent gains 20000 + 200 = 20200, and the child drops to 1520.50 − 200 = 1320.50,
        // checked below.
        assertEquals("Rs. 200.00 reverted from Ravi Shah. Your balance is Rs. 20200.00",
                tapForInfo(revert.findViewById(R.id.btnsubmit)));
        // The children are loaded again after the revert, so the test waits for the new list.
        Spinner spin = children(revert, 2);
        waitFor("the child's new balance", () -> spin.getAdapter().getItem(2).toString().endsWith("\u20B9 1320.50"));
    }

    @Test
    public void transferAndRevertRefuseWithoutChildAmountOrBalance() {
        Activity transfer = fromTile("9000000002", "2222", "Distributor", "Payment Transfer");
        Spinner spin = children(transfer, 2);
        View submit = transfer.findViewById(R.id.btnsubmit);
        type(transfer, R.id.edtamount, "100");
        // An amount is typed, but no child is chosen, and the child is checked first.
        assertEquals("Please Select Child.", toastAfter(submit));
        spin.setSelection(2);
        type(transfer, R.id.edtamount, "");
        // The child is chosen now, so the empty amount is what fails.
        assertEquals("Invalid Amount.", toastAfter(submit));
        waitFor("the balance", () -> text(transfer.getWindow().getDecorView(), R.id.textuserbalance).equals("\u20B9 20000"));
        type(transfer, R.id.edtamount, "20001");
        // 20001 is one more than the 20000 shown, so the screen refuses it itself.
        assertEquals("Insufficient Balance. Transfer Amount is more than Balance.", toastAfter(submit));
        // Lowers the balance in the portal only; the screen still shows 20000, so 500 passes the
        // screen's check and the portal's reply refuses it.
        Store.byMobile("9000000002").balance = 100;
        type(transfer, R.id.edtamount, "500");
        assertEquals("Insufficient Balance. Your current balance is Rs. 100.00", tapForInfo(submit));

        Activity revert = fromTile("9000000002", "2222", "Distributor", "Payment Revert");
        children(revert, 2).setSelection(2);
        type(revert, R.id.edtamount, "1600");
        // 1600 is more than the child's 1520.50, so the portal refuses the revert with a message
        // dialog.
        assertEquals("Insufficient Balance. Ravi Shah's balance is Rs. 1520.50", tapForInfo(revert.findViewById(R.id.btnsubmit)));
        // No refused attempt recorded a move.
        assertTrue(Store.moves.isEmpty());
    }

    @Test
    public void paymentRequestIsListedPendingInMyRequests() {
        Activity request = fromTile("9000000004", "4444", "Dealer", "Payment Request");
        Spinner banks = request.findViewById(R.id.spinbank);
        // The bank spinner holds its leading entry and the parent's one bank.
        waitFor("the parent's banks", () -> banks.getAdapter() != null && banks.getAdapter().getCount() == 2);
        banks.setSelection(1);
        ((Spinner) request.findViewById(R.id.spinpaytype)).setSelection(1);
        type(request, R.id.edtamount, "750");
        type(request, R.id.edtreference, "UTR 555");
        type(request, R.id.edtremark, "For stock");
        // Only the start of the message is checked; more text follows it.
        assertTrue(tapForInfo(request.findViewById(R.id.btnsubmit)).startsWith("Payment request of Rs. 750.00 sent to Dev Patel."));

        request.findViewById(R.id.imageViewback).performClick();
        Activity dashboard = next(request);
        tapTile(dashboard, "MyPayment Req.List");
        // The new request is row 0 of the dealer's three requests.
        String newest = row(loaded(next(dashboard), 3), 0);
        // The row's text is also the failure message, so a mismatch shows the whole row.
        assertTrue(newest, newest.contains("\u20B9 750.00 by NEFT to Axis Bank (Ref. UTR 555)\nFor stock\nStatus : Pending"));
    }

    @Test
    public void parentApprovesAndRejectsChildRequestsInTheDateRange() {
        Activity list = fromTile("9000000002", "2222", "Distributor", "ChildPayment Req.List");
        // The list loads only after submit, with the date fields as the screen filled them.
        list.findViewById(R.id.btnSubmit).performClick();
        ListView rows = loaded(list, 3);
        assertTrue(row(rows, 0).startsWith("FOS001 (Farhan Shaikh)"));
        // Row 1 has no approve button; the adapter hides it for that row.
        assertEquals(View.GONE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.btnapprove).getVisibility());

        View ravi = rows.getAdapter().getView(2, null, rows);
        // Approving moves the amount: the dealer goes from 1520.50 to 2520.50 and the distributor
        // from 20000 to 19000, checked below.
        assertTrue(tapForInfo(ravi.findViewById(R.id.btnapprove)).endsWith("Approved."));
        waitFor("the new status", () -> row(rows, 2).endsWith("Status : Approved"));
        assertEquals(2520.50, Store.byMobile("9000000004").balance, 0.001);
        assertEquals(19000, Store.byMobile("9000000002").balance, 0.001);

        View farhan = rows.getAdapter().getView(0, null, rows);
        assertTrue(tapForInfo(farhan.findViewById(R.id.btnreject)).endsWith("Rejected."));
        waitFor("the new status", () -> row(rows, 0).endsWith("Status : Rejected"));
        // Rejecting leaves the FOS user's balance at its seed value.
        assertEquals(5000, Store.byMobile("9000000003").balance, 0.001);

        // Dates are typed as month-day-year, and this month-long range holds no request.
        type(list, R.id.edtStartDT, "01-01-2020");
        type(list, R.id.edtEndDT, "01-31-2020");
        // An empty result is shown in a message dialog, read like any other reply.
        assertEquals("No Payment Request Found", tapForInfo(list.findViewById(R.id.btnSubmit)));
    }

    @Test
    public void outstandingShowsTheTotalAndTheStatement() {
        Activity outstanding = fromTile("9000000004", "4444", "Dealer", "Outstanding");
        // The total is shown with one decimal, and the negative sum is marked Cr.
        waitFor("the total", () -> text(outstanding.getWindow().getDecorView(), R.id.outstandingtext).equals("\u20B9 -300.0 (Cr)"));
        outstanding.findViewById(R.id.btnSubmit).performClick();
        ListView rows = loaded(outstanding, 2);
        // Row 0 ends with the signed amount, its Cr mark and the entry's remark on the next line.
        assertTrue(row(rows, 0).endsWith("\u20B9 -500.00 (Cr)\nAdvance received"));
    }

    @Test
    public void adminAddsOutstandingThatTheChildsDashboardShows() {
        // The admin gets the distributor dashboard, and its Outstanding tile lists the one child.
        Activity downline = fromTile("9000000001", "1111", "Admin", "Outstanding");
        ListView rows = loaded(downline, 1);
        assertTrue(row(rows, 0).endsWith("Outstanding : \u20B9 1000.00 (Dr)"));
        children(downline, 1).setSelection(1);
        type(downline, R.id.edtamount, "250");
        type(downline, R.id.edtremark, "Cash received");
        // A credit of 250 lowers the child's outstanding from 1000 Dr to 750.
        assertEquals("Rs. 250.00 (Cr) added for Dev Patel. Outstanding is Rs. 750.00",
                tapForInfo(downline.findViewById(R.id.btnsubmit)));
        waitFor("the new outstanding", () -> row(rows, 0).endsWith("\u20B9 750.00 (Dr)"));

        // Logs in as that child and opens its dashboard, whose total must now show 750.0 Dr.
        loggedIn("9000000002", "2222", "Distributor", "");
        Activity dev = dashboard(DistributorScreenActivity.class);
        waitFor("the child's total", () -> text(dev.getWindow().getDecorView(), R.id.outstandingtext).equals("\u20B9 750.0 (Dr)"));
    }
}
