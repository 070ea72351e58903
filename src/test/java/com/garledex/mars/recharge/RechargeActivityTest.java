/*
 * Tests the prepaid recharge screen as the seed dealer: finding the operator from the number, the
 * checks on Proceed, the confirm and reply in normal and fast mode, offers and plans that fill the
 * amount, the phone book picker, and the last transactions list with its refresh, share, complaint
 * and print. Two Robolectric shadows let the print path run: DrawnWebView returns a picture of a
 * blank page and PdfWriter writes a fixed one-page PDF. The tests use PaymentTest's helpers to
 * open the screen, pay and read replies, and Store to check what the portal recorded.
 */
package com.garledex.mars.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import portal.Store;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RechargeActivityTest.DrawnWebView.class, RechargeActivityTest.PdfWriter.class})
public class RechargeActivityTest extends PaymentTest {

    /** Robolectric's WebView draws nothing; this one gives the picture of a drawn page, as a device's does. */
    @Implements(WebView.class)
    public static class DrawnWebView extends ShadowWebView {
        @Implementation
        protected Picture capturePicture() {
            Picture picture = new Picture();
            // A white 400 by 300 page, the size given in the MediaBox written below.
            picture.beginRecording(400, 300).drawColor(Color.WHITE);
            picture.endRecording();
            return picture;
        }
    }

    /** Robolectric has no PDF writer; this one writes an empty page's PDF where Android writes the drawn one. */
    @Implements(PdfDocument.class)
    public static class PdfWriter {
        /**
         * Returns a fixed handle for the document; nativeWriteTo ignores the handle it gets.
         */
        @Implementation
        protected long nativeCreateDocument() {
            return 1;
        }

        /**
         * Every page gets the same fixed handle.
         */
        @Implementation
        protected static long nativeStartPage(long doc, int w, int h, int l, int t, int r, int b) {
            return 1;
        }

        @Implementation
        protected void nativeWriteTo(long doc, OutputStream out, byte[] chunk) throws IOException {
            // Writes a minimal PDF of one empty page, whatever was drawn, so the receipt file
            // exists and has content to share.
            out.write(("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj 2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>"
                    + "endobj 3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 400 300]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF")
                    .getBytes(StandardCharsets.US_ASCII));
        }
    }

    private static Activity withMobile(String mobile) {
        // Typing the number starts the operator lookup.
        Activity a = open("Prepaid");
        type(a, R.id.rechedtmobile, mobile);
        Spinner op = a.findViewById(R.id.rechspinoperator);
        // Position 0 is the entry with no operator, so any other position marks the end of the
        // lookup.
        waitFor("the operator", () -> op.getSelectedItemPosition() != 0);
        return a;
    }

    private static ListView rows(Activity a) {
        ListView list = a.findViewById(R.id.ListViewlast);
        // Waits for at least one row, since the list is loaded in the background.
        waitFor("the last transactions", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void rechargeFindsTheOperatorConfirmsAndShowsTheResult() {
        Activity a = withMobile("9812345678");
        assertEquals("Airtel", ((Spinner) a.findViewById(R.id.rechspinoperator)).getSelectedItem());
        type(a, R.id.rechedtamount, "199");
        // The confirm text masks the PIN.
        pay(a, "Rr Airtel 9812345678 199 ****");
        assertTrue(reply().startsWith("Request Accepted\n------"));
        assertEquals("Prepaid Recharge", text(ShadowDialog.getLatestDialog().findViewById(R.id.textViewtitle1)));
        // The balance shown is read again from the portal after the recharge.
        waitFor("the new balance", () -> text(a.findViewById(R.id.textuserbalance)).equals("1326"));
        ListView list = rows(a);
        assertEquals("9812345678", text(list.getAdapter().getView(0, null, list).findViewById(R.id.textmobileno)));
    }

    @Test
    public void fastModeToastsTheReply() {
        Activity a = withMobile("9825012345");
        // In fast mode the reply comes as a second toast, after the first toast confirms the
        // submission.
        a.findViewById(R.id.chkbxfastrech).performClick();
        type(a, R.id.rechedtamount, "100");
        pay(a, "Rr Vodafone 9825012345 100 ****");
        fastReply("Recharge Submitted Successfully.");
        // The balance in Store shows the fast recharge was charged.
        assertEquals(1423.5, Store.byMobile("9000000004").balance, 0.001);
    }

    @Test
    public void unknownSeriesLeavesTheOperatorToTheUser() {
        Activity a = open("Prepaid");
        // A series with no operator gives a toast and leaves the spinner on its empty entry.
        type(a, R.id.rechedtmobile, "9000012345");
        waitFor("the toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Sorry!!!\nOperator not available for this Mobile No.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((Spinner) a.findViewById(R.id.rechspinoperator)).getSelectedItemPosition());
    }

    @Test
    public void proceedChecksNumberAmountOperatorAndBalance() {
        Activity a = open("Prepaid");
        // Proceed checks the number first, then the amount, the balance and the operator.
        type(a, R.id.rechedtmobile, "98123");
        refused(a, "Invalid Mobile Number.");
        type(a, R.id.rechedtmobile, "9812345678");
        waitFor("the operator", () -> ((Spinner) a.findViewById(R.id.rechspinoperator)).getSelectedItemPosition() != 0);
        refused(a, "Invalid Amount.");
        type(a, R.id.rechedtamount, "2000");
        // 2000 is more than the dealer's balance.
        refused(a, "Insufficient Balance. Recharge Amount is more than Balance.");
        // select idles the looper, so the spinner's listener runs before the next tap.
        select(a, R.id.rechspinoperator, 0);
        // An amount within the balance leaves the operator as the only failing check.
        type(a, R.id.rechedtamount, "10");
        refused(a, "Invalid Operator.");
    }

    @Test
    public void rOfferOfTheNumberFillsTheAmount() {
        Activity a = withMobile("9812345678");
        a.findViewById(R.id.btnroffer).performClick();
        Dialog offers = dialogWith(R.id.ListViewoff);
        // The header joins the number and its operator.
        assertEquals("9812345678 - Airtel", text(offers.findViewById(R.id.txtHeaderoff)));
        ListView list = offers.findViewById(R.id.ListViewoff);
        assertEquals(2, list.getAdapter().getCount());
        // Tapping the second offer's price copies it into the amount field.
        list.getAdapter().getView(1, null, list).findViewById(R.id.textrs).performClick();
        assertEquals("449", text(a.findViewById(R.id.rechedtamount)));
    }

    @Test
    public void plansOfTheCircleFillTheAmount() {
        Activity a = withMobile("9812345678");
        a.findViewById(R.id.btnplan).performClick();
        Dialog circle = dialogWith(R.id.spinplancircle);
        ((Spinner) circle.findViewById(R.id.spinplancircle)).setSelection(4);
        circle.findViewById(R.id.btn_frgtsubmit).performClick();
        Dialog plans = dialogWith(R.id.lazyList1);
        assertEquals("FULLTT", text(plans.findViewById(R.id.textViewcategory)));
        // Tapping the top-up tab filters the list to that tab's one plan.
        plans.findViewById(R.id.textViewtopup).performClick();
        ListView list = plans.findViewById(R.id.lazyList1);
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.textrs).performClick();
        assertEquals("100", text(a.findViewById(R.id.rechedtamount)));
    }

    @Test
    public void lastTransactionsRefreshEveryFiveSeconds() throws Exception {
        Activity a = open("Prepaid");
        ListView list = a.findViewById(R.id.ListViewlast);
        waitFor("the first list", () -> list.getAdapter() != null);
        // Half a second of real time lets the first load finish, and the list is still empty
        // because no sale exists yet.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        // The sale is made through the portal, so only a refresh can bring it to the screen.
        sellFromAnotherDevice();
        // Moving the looper's clock on by five seconds runs the scheduled refresh, and rows()
        // waits for the sale to show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        rows(a);
    }

    /** A phone book of two people, as the contacts app of a device holds it. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {Phone.DISPLAY_NAME, Phone.NUMBER});
            // The numbers come in two formats, one with a country code and spaces and one with a
            // leading zero.
            c.addRow(new Object[] {"Meena Shah", "+91 98250 12345"});
            c.addRow(new Object[] {"Kiran Joshi", "098123 45678"});
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    @Test
    public void phoneBookPickerFillsTheNumbersLastTenDigits() {
        // Registers the provider under the contacts authority, so the app's contact query reaches
        // it.
        Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
        Activity a = open("Prepaid");
        a.findViewById(R.id.rechbtnphbook).performClick();
        ListView people = dialogWith(R.id.ListView01).findViewById(R.id.ListView01);
        // The contact the provider returns second is listed first, as name and number on two
        // lines.
        assertEquals("Kiran Joshi\n098123 45678", people.getAdapter().getItem(0));
        people.performItemClick(people.getAdapter().getView(0, null, people), 0, 0);
        // The digits of 098123 45678 are 09812345678, and their last ten are 9812345678.
        assertEquals("9812345678", text(a.findViewById(R.id.rechedtmobile)));
        // The filled number starts the operator lookup as typing would.
        waitFor("the operator", () -> ((Spinner) a.findViewById(R.id.rechspinoperator)).getSelectedItemPosition() == 3);
    }

    @Test
    public void complaintShareAndPrintOfARow() throws Exception {
        // One sale made through the portal gives the list a row.
        sellFromAnotherDevice();
        Activity a = open("Prepaid");
        ListView list = rows(a);
        String id = Store.txns.get(0).id;
        list.getAdapter().getView(0, null, list).findViewById(R.id.btntxnshare).performClick();
        // Share starts a chooser, and the text intent travels inside it as EXTRA_INTENT.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Recharge ID : " + id));

        list.getAdapter().getView(0, null, list).findViewById(R.id.btntxncomplaint).performClick();
        Dialog remark = dialogWith(R.id.rechedttxnid);
        ((EditText) remark.findViewById(R.id.rechedttxnid)).setText("not credited");
        remark.findViewById(R.id.rechbtnproceed).performClick();
        // The confirm text is the complaint command: the recharge id, the masked PIN and the
        // remark.
        confirm("com " + id + " **** not credited");
        assertTrue(reply().startsWith("Complaint Registered Successfully"));
        assertEquals("not credited", Store.complaints.get(0).remark);

        list.getAdapter().getView(0, null, list).findViewById(R.id.btntxnprint).performClick();
        Dialog receipt = dialogWith(R.id.BTN_ShareChart);
        // The receipt's HTML is read back from what the dialog loaded into its WebView.
        assertTrue(shadowOf((WebView) receipt.findViewById(R.id.webViewresult)).getLastLoadDataWithBaseURL().data
                .contains("<td>RECHARGE ID</td><td>" + id + "</td>"));
        // Writes the receipt as a PDF and shares it through a chooser.
        receipt.findViewById(R.id.BTN_ShareChart).performClick();
        Intent pdf = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        File[] receipts = new File(Environment.getExternalStorageDirectory(), "pejo/ReceiptFolder").listFiles();
        // Exactly one receipt file was written in the folder.
        assertEquals(1, receipts.length);
        // The shared stream is the file's content URI through the app's provider, not a file path.
        assertEquals("content://com.garledex.mars.recharge.provider/external_files/pejo/ReceiptFolder/"
                + receipts[0].getName(), pdf.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void lastTransactionsDialogOutlivesTheRefresh() {
        // After the refresh, the dialog's first row still shows the first sale's number once it
        // has been tapped.
        assertEquals("9812345678", text(dialogRowTappedAfterARefresh("Prepaid").findViewById(R.id.textmobileno)));
    }
}
