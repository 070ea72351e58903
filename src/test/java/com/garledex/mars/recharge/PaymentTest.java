package com.garledex.mars.recharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import portal.Store;

/** The payment screens' tests: the dealer opens a screen from the dashboard, types, confirms and reads the reply. */
public abstract class PaymentTest extends PortalTest {

    /** Opens the screen of this dashboard tile as the dealer (plans right on) and waits for the balance. */
    static Activity open(String tile) {
        loggedIn("9000000004", "4444", "Dealer", "Ravi Shah");
        // Stored as the text "true" before the tile opens the screen, so the screen starts with
        // plans on.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("mplanpref", "true").commit();
        Activity a = fromTile(HomeScreenActivity.class, tile);
        // The expected text is built with Store.rupees from the portal's balance, so it follows
        // the seed data.
        String balance = Store.rupees(Store.byMobile("9000000004").balance);
        waitFor("the balance", () -> text(a.findViewById(R.id.textuserbalance)).equals(balance));
        return a;
    }

    static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    /** Taps Proceed, checks the confirm dialog's text and taps CONFIRM. */
    static void pay(Activity a, String shown) {
        a.findViewById(R.id.rechbtnproceed).performClick();
        confirm(shown);
    }

    /** Taps Proceed and checks the toast that refuses the form. */
    static void refused(Activity a, String toast) {
        a.findViewById(R.id.rechbtnproceed).performClick();
        // No wait is needed: refusals toast during the click.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Checks the confirm dialog's text and taps CONFIRM. */
    static void confirm(String shown) {
        Dialog d = dialogWith(R.id.BTN_OK1);
        // The confirm text shows the PIN as **** in place of the digits.
        assertEquals(shown, text(d.findViewById(R.id.textViewmsg1)));
        d.findViewById(R.id.BTN_OK1).performClick();
    }

    /** The text of the dialog that shows the portal's reply. */
    static String reply() {
        return text(dialogWith(R.id.textViewmsg1).findViewById(R.id.textViewmsg1));
    }

    /** Waits for the fast mode's second toast, the portal's reply to the payment. */
    static void fastReply(String submitted) {
        assertEquals(submitted, ShadowToast.getTextOfLatestToast());
        // Unlike the dialog reply, this toast keeps the portal's "</br>" as it was sent.
        waitFor("the reply toast", () -> ShadowToast.getTextOfLatestToast().startsWith("Request Accepted</br>"));
    }

    /** The dealer sells a recharge of 10 from another phone: the portal records it, the open screen does not know. */
    static void sellFromAnotherDevice() {
        try {
            // This sends the sale straight to the portal, outside the app. No open screen learns
            // of it until it refreshes.
            CustomHttpClient.executeHttpGet("https://recharge-api.example/ReCharge/APIs.aspx?Mob=9000000004"
                    + "&message=Rr+Airtel+9812345678+10+4444&source=ANDROID");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the last transactions' dialog over one sale, waits for the refresh to find a second and taps the row. */
    static View dialogRowTappedAfterARefresh(String tile) {
        // The first sale goes in before opening, so the list starts with one row.
        sellFromAnotherDevice();
        Activity a = open(tile);
        ListView list = a.findViewById(R.id.ListViewlast);
        waitFor("the sale in the list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        a.findViewById(R.id.imgopencomm).performClick();
        ListView shown = dialogWith(R.id.ListViewlastdialog).findViewById(R.id.ListViewlastdialog);
        sellFromAnotherDevice();
        // Moves the looper clock past the five-second refresh, which picks up the second sale.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor("the second sale in the list", () -> list.getAdapter().getCount() == 2);
        // The dialog's first row, captured before the tap.
        View row = shown.getChildAt(0);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and an up inside the row, 5 px below its top, make a tap through the dialog's
            // touch handling.
            shown.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, row.getWidth() / 2f, row.getTop() + 5, 0));
        }
        // Runs whatever the tap posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return row;
    }
}
