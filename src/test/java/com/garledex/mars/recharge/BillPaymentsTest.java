/*
 * Covers the bill screens behind the Finance, Electricity, GAS and Insurance tiles. A look-up
 * picks an operator, types the customer number and taps that operator's look-up button. It then
 * closes the info dialog and expects the name and amount copied into the form. payBothModes pays
 * once in normal mode and once more after ticking the fast box. The expected request text lists
 * the number, a second field, NA, the name with spaces turned to underscores and the WhatsApp
 * number, then the amount. A nameless phone-book entry checks that picking a contact fills the
 * number on three of the screens.
 */
package com.garledex.mars.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.Store;

/** Finance, electricity, gas and insurance: the bill look-up fills name and amount, then the bill is paid. */
@RunWith(RobolectricTestRunner.class)
public class BillPaymentsTest extends PaymentTest {

    @Before
    public void enoughForTwoBills() {
        // Two payments of the biggest bill here, 1250, fit in 5000, while the 6000 in
        // unknownBillAndFormChecks does not.
        Store.byMobile("9000000004").balance = 5000;
    }

    /** Picks the operator, types the number, taps the look-up button and checks the bill's name and amount. */
    private static void lookup(Activity a, int operator, String number, int button, String name, String amount) {
        select(a, R.id.rechspinoperator, operator);
        type(a, R.id.rechedtmobile, number);
        // The look-up button must already be visible for the chosen operator before it is tapped.
        assertEquals(View.VISIBLE, a.findViewById(button).getVisibility());
        a.findViewById(button).performClick();
        Dialog info = dialogWith(R.id.textdthcustname);
        assertEquals("Name : " + name, text(info.findViewById(R.id.textdthcustname)));
        info.findViewById(R.id.textdthcustclose).performClick();
        assertEquals(name, text(a.findViewById(R.id.rechedtname)));
        assertEquals(amount, text(a.findViewById(R.id.rechedtamount)));
    }

    /** Pays the filled form in normal mode (reply in a dialog), then fills it again and pays in fast mode. */
    private static void payBothModes(Activity a, Runnable fill, String message, int fastBox, String submitted) {
        fill.run();
        pay(a, message);
        assertTrue(reply().startsWith("Request Accepted"));
        // Ticking the fast box switches mode, so the second payment's reply is checked by
        // fastReply instead of reply.
        a.findViewById(fastBox).performClick();
        // The same fill runs again before the second payment, so it must work on the form as the
        // first payment leaves it.
        fill.run();
        pay(a, message);
        fastReply(submitted);
    }

    @Test
    public void financeLoanLookupAndPaymentInBothModes() {
        Activity a = open("Finance");
        payBothModes(a, () -> {
            lookup(a, 2, "4100200300", R.id.ffbtncustinfo, "PRIYA SINGH", "1250");
            type(a, R.id.rechedtmobilealt, "9825012345");
        }, "BP HomeCredit 4100200300-NA-NA-PRIYA_SINGH-9825012345 1250 ****",
                R.id.chkbxfastrechff, "Finance Recharge Submitted Successfully.");
        // Two payments of 1250 take 2500 from the 5000 set before the test, and the balance is
        // expected to sit 12.5 above that.
        assertEquals(5000 - 2500 + 12.5, Store.byMobile("9000000004").balance, 0.001);
    }

    @Test
    public void electricityBillOfATorrentCityLookupAndPaymentInBothModes() {
        Activity a = open("Electricity");
        payBothModes(a, () -> {
            select(a, R.id.rechspincity, 2);
            lookup(a, 5, "400123456", R.id.utbtncustinfo, "SUNITA DESAI", "1120");
            assertEquals(View.VISIBLE, a.findViewById(R.id.tablerowcity).getVisibility());
            type(a, R.id.rechedtmobilecust, "9825012345");
        }, "BP TorrentPower 400123456-Ahmedabad-NA-SUNITA_DESAI-9825012345 1120 ****",
                R.id.chkbxfastrechut, "Utility Recharge Submitted Successfully.");
        // Index 1 is the second, fast-mode payment; the third dash-separated piece of its other
        // field holds the customer name with underscores.
        assertEquals("CustName:SUNITA_DESAI", Store.txns.get(1).other.split("-")[2]);
    }

    @Test
    public void pipedGasAndLpgLookupsAndPaymentInBothModes() {
        Activity a = open("GAS");
        // Operator 1's piped-gas look-up is only checked, not paid; the payments use operator 14's
        // LPG bill.
        lookup(a, 1, "5551234", R.id.utbtncustinfo, "MEENA SHAH", "560");
        payBothModes(a, () -> {
            lookup(a, 14, "9876543210", R.id.utbtncustinfo, "KIRAN JOSHI", "903");
            type(a, R.id.rechedtmobilecust, "9825012345");
        }, "BP IndaneGas 9876543210-NA-NA-KIRAN_JOSHI-9825012345 903 ****",
                R.id.chkbxfastrechut, "Utility Recharge Submitted Successfully.");
    }

    @Test
    public void mahanagarGasAsksForItsBillGroup() {
        Activity a = open("GAS");
        select(a, R.id.rechspinoperator, 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tablerowbillgroup).getVisibility());
        type(a, R.id.rechedtmobile, "210000123456");
        type(a, R.id.rechedtamount, "450");
        type(a, R.id.rechedtmobilecust, "9825012345");
        type(a, R.id.rechedtname, "Asha Rao");
        // With number, amount, WhatsApp number and name all filled, the empty bill group is the
        // one field left to refuse.
        refused(a, "Invalid Bill Group.");
        type(a, R.id.rechedtbillgroup, "7");
        // The bill group 7 takes the second dash-separated slot, where Electricity puts the city
        // and Insurance the date of birth.
        pay(a, "BP MahanagarGasLimited 210000123456-7-NA-Asha_Rao-9825012345 450 ****");
        assertTrue(reply().startsWith("Request Accepted"));
    }

    @Test
    public void insurancePolicyLookupOverHttpsAndPaymentInBothModes() {
        Activity a = open("Insurance");
        payBothModes(a, () -> {
            lookup(a, 3, "123456789", R.id.rechbtnfetch, "SURESH IYER", "1200");
            type(a, R.id.rechedtmobilealt, "9825012345");
            type(a, R.id.rechedtdob, "12/03/1980");
        }, "BP LIC 123456789-12/03/1980-NA-SURESH_IYER-9825012345 1200 ****",
                R.id.chkbxfastrechff, "Insurance Payment Submitted Successfully.");
    }

    @Test
    public void unknownBillAndFormChecks() {
        Activity a = open("Electricity");
        select(a, R.id.rechspinoperator, 1);
        type(a, R.id.rechedtmobile, "99999999");
        a.findViewById(R.id.utbtncustinfo).performClick();
        // The look-up answer comes back later, so the test waits for its Toast before reading it.
        waitFor("the toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Customer Info Not Available", ShadowToast.getTextOfLatestToast());
        refused(a, "Invalid Amount.");
        type(a, R.id.rechedtamount, "6000");
        // A five-digit WhatsApp number is refused before the 6000 amount reaches the balance
        // check.
        type(a, R.id.rechedtmobilecust, "98250");
        refused(a, "Invalid Whatsapp Mobile Number.");
        type(a, R.id.rechedtmobilecust, "9825012345");
        type(a, R.id.rechedtname, "Ram Lal");
        refused(a, "Insufficient Balance. Recharge Amount is more than Balance.");
    }

    /** A phone book in which one number was saved without a name. */
    public static class NamelessPhoneBook extends RechargeActivityTest.PhoneBook {
        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // Every query returns these same two rows, whatever the URI, columns or filter.
            MatrixCursor c = new MatrixCursor(new String[] {Phone.DISPLAY_NAME, Phone.NUMBER});
            c.addRow(new Object[] {null, "+91 98250 12345"});
            c.addRow(new Object[] {"Kiran Joshi", "098123 45678"});
            return c;
        }
    }

    @Test
    public void phoneBookWithANamelessNumberFillsThePickedNumber() {
        // The fake phone book is registered under the contacts authority, so the picker on each of
        // the three screens reads it.
        Robolectric.setupContentProvider(NamelessPhoneBook.class, "com.android.contacts");
        for (String tile : new String[] {"Insurance", "Electricity", "GAS"}) {
            Activity a = open(tile);
            a.findViewById(R.id.rechbtnphbook).performClick();
            ListView people = dialogWith(R.id.ListView01).findViewById(R.id.ListView01);
            // The picker's row order is not assumed; the nameless number's row is found by its
            // text.
            int nameless = people.getAdapter().getItem(0).toString().endsWith("98250 12345") ? 0 : 1;
            people.performItemClick(people.getAdapter().getView(nameless, null, people), nameless, nameless);
            // Picking +91 98250 12345 must leave the ten digits 9825012345 in the number field.
            assertEquals("9825012345", text(a.findViewById(R.id.rechedtmobile)));
        }
    }
}
