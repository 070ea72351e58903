package com.garledex.mars.recharge;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import portal.Store;

/** The payment screens' tests: the dealer opens a screen from the dashboard, types, confirms and reads the reply. */
public abstract class PaymentTest extends PortalTest {

    /** Opens the screen of this dashboard tile as the dealer (plans right on) and waits for the balance. */
    static Activity open(String tile) {
        loggedIn("9000000004", "4444", "Dealer", "Ravi Shah");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("mplanpref", "true").commit();
        Activity a = fromTile(HomeScreenActivity.class, tile);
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
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Checks the confirm dialog's text and taps CONFIRM. */
    static void confirm(String shown) {
        Dialog d = dialogWith(R.id.BTN_OK1);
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
        waitFor("the reply toast", () -> ShadowToast.getTextOfLatestToast().startsWith("Request Accepted</br>"));
    }
}
