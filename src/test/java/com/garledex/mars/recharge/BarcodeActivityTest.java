/*
 * Drives the Google Play voucher screen through PaymentTest's helpers. A sale is typed and paid,
 * and the dialog that follows must carry the operator id recorded in the portal's latest
 * transaction. That code is then copied to the clipboard or handed to a share chooser. A complaint
 * is also raised from the last-transactions list, and the form's checks are tried one by one.
 */
package com.garledex.mars.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.Store;

/** The Google Play voucher screen: a sale's code is offered to copy or share; complaints on its sales. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeActivityTest extends PaymentTest {

    /**
     * The portal's most recent transaction, which sell and the complaint test compare the screen
     * against.
     */
    private static Store.Txn last() {
        return Store.txns.get(Store.txns.size() - 1);
    }

    /** Sells a voucher and returns the dialog that offers its code. */
    private static Dialog sell(Activity a) {
        type(a, R.id.rechedtmobile, "9812345678");
        type(a, R.id.rechedtamount, "100");
        pay(a, "Rr playcode 9812345678 100 ****");
        Dialog voucher = dialogWith(R.id.textViewmsg1);
        // The voucher code shown is the operator id of the sale just stored, which ties the dialog
        // to that transaction.
        assertTrue(text(voucher.findViewById(R.id.textViewmsg1)).contains("OperatorId:" + last().operatorId));
        return voucher;
    }

    @Test
    public void voucherCodeIsCopiedOrShared() {
        Activity a = open("GooglePlay Voucher");
        sell(a).findViewById(R.id.BTN_OK1).performClick();
        assertEquals("Code Copied", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(last().operatorId, clipboard.getPrimaryClip().getItemAt(0).getText());

        sell(a).findViewById(R.id.BTN_CANCEL1).performClick();
        // The share goes out as a chooser whose wrapped intent carries the code as its text.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(last().operatorId, share.getStringExtra(Intent.EXTRA_TEXT));
        waitFor("the new balance", () -> text(a.findViewById(R.id.textuserbalance)).equals("1322"));
    }

    @Test
    public void complaintOnASaleInTheLastTransactions() {
        Activity a = open("GooglePlay Voucher");
        sell(a);
        ListView list = a.findViewById(R.id.ListViewlast);
        // The list loads after the sale, so the wait needs both an adapter and exactly the one
        // sale.
        waitFor("the sale in the list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btntxncomplaint).performClick();
        Dialog remark = dialogWith(R.id.rechedttxnid);
        remark.findViewById(R.id.rechbtnproceed).performClick();
        // The complaint request names the transaction's portal id, not its operator id.
        confirm("com " + last().id + " **** NA");
        assertTrue(reply().startsWith("Complaint Registered Successfully"));
        assertEquals(last().id, Store.complaints.get(0).txnId);
    }

    @Test
    public void saleChecksNumberAmountAndBalance() {
        Activity a = open("GooglePlay Voucher");
        // Each refusal comes in turn: first a six-digit number, then a valid number with no
        // amount, then an amount of 1600 that the balance does not cover.
        type(a, R.id.rechedtmobile, "981234");
        refused(a, "Invalid Mobile Number.");
        type(a, R.id.rechedtmobile, "9812345678");
        refused(a, "Invalid Amount.");
        type(a, R.id.rechedtamount, "1600");
        refused(a, "Insufficient Balance. Recharge Amount is more than Balance.");
    }

    @Test
    public void lastTransactionsDialogOutlivesTheRefresh() {
        assertEquals("9812345678", text(dialogRowTappedAfterARefresh("GooglePlay Voucher").findViewById(R.id.textmobileno)));
    }
}
