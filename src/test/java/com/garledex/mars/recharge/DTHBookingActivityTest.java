/*
 * Books a DTH connection from the dealer's DTH Booking tile. bookingFor opens the screen, waits
 * for the balance and the operators, then fills the customer's details for the chosen operator.
 * One test checks that the scheme list follows the operator and that the chosen scheme fills the
 * amount and offer name before the booking is stored in the portal. The other leaves the scheme
 * unchosen and expects a refusal with nothing stored.
 */
package com.garledex.mars.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.Bookings;

@RunWith(RobolectricTestRunner.class)
public class DTHBookingActivityTest extends FromDashboardTest {

    /** The dealer's DTH Booking tile, with the operator chosen and the customer's details typed. */
    private static Activity bookingFor(int operator) {
        Activity home = dashboard(HomeScreenActivity.class, "9000000004", "4444", "Dealer", "Ravi Shah");
        tapTile(home, "DTH Booking");
        Activity dth = next(home);
        waitFor("the balance", () -> text(dth, R.id.textuserbalance).equals("1520"));
        // The operator spinner fills from the portal, so selecting before its five entries arrive
        // would pick from an empty list.
        waitFor("the operators", () -> ((Spinner) dth.findViewById(R.id.rechspinoperator)).getCount() == 5);
        select(dth, R.id.rechspinoperator, operator);
        type(dth, R.id.rechedtcustname, "Meena Rao");
        type(dth, R.id.rechedtmobile, "9812345678");
        type(dth, R.id.rechedtmobilealt, "9812345679");
        type(dth, R.id.rechedtaddress, "12 MG Road, Rajkot");
        type(dth, R.id.rechedtpincode, "360001");
        return dth;
    }

    @Test
    public void bookingIsSubmittedWithTheChosenScheme() {
        Activity dth = bookingFor(1);
        Spinner schemes = dth.findViewById(R.id.spindthscheme);
        assertEquals(5, ((Spinner) dth.findViewById(R.id.rechspinoperator)).getCount());
        waitFor("the schemes", () -> schemes.getCount() == 3);
        // Operator 1 gave three schemes; switching to operator 3 must replace them with its two.
        select(dth, R.id.rechspinoperator, 3);
        // only the chosen operator's schemes are offered
        waitFor("the schemes", () -> schemes.getCount() == 2);
        select(dth, R.id.spindthscheme, 1);
        assertEquals("1999", text(dth, R.id.rechedtamount));
        assertEquals("Gold HD 1 Month Free", text(dth, R.id.rechedtoffername));

        dth.findViewById(R.id.rechbtnproceed).performClick();
        String shown = text(dialogWith(R.id.textViewmsg1), R.id.textViewmsg1);
        // The first stored booking is the one just submitted, and its id is the reference number
        // shown in the dialog.
        Bookings.Booking b = Bookings.bookings.get(0);
        assertEquals("Your DTH booking request is submitted. Ref No: " + b.id, shown);
        assertEquals("Tata Sky Gold HD", b.scheme);
        assertEquals("Meena Rao", b.customer);
        assertEquals(1999, b.amount, 0);
        // A successful booking clears the form, shown here by the emptied customer name.
        assertEquals("", text(dth, R.id.rechedtcustname));
    }

    @Test
    public void bookingWithoutASchemeIsRefused() {
        Activity dth = bookingFor(2);
        dth.findViewById(R.id.rechbtnproceed).performClick();
        assertEquals("Invalid Scheme.", ShadowToast.getTextOfLatestToast());
        assertTrue(Bookings.bookings.isEmpty());
    }
}
