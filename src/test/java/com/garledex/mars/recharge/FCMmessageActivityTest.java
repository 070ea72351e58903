package com.garledex.mars.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FCMmessageActivityTest extends FromDashboardTest {

    /** The dealer's Notification tile. */
    private static Activity inbox() {
        Activity home = dashboard(HomeScreenActivity.class, "9000000004", "4444", "Dealer", "Ravi Shah");
        tapTile(home, "Notification");
        return next(home);
    }

    private static Dialog settings(Activity inbox) {
        inbox.findViewById(R.id.imagesettings).performClick();
        return dialogWith(R.id.BTN_unregister);
    }

    /** Taps the button and returns the Toast that the portal's reply shows. */
    private static String reply(Dialog settings, int button) {
        ShadowToast.reset();
        settings.findViewById(button).performClick();
        waitFor("the portal's reply", () -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast().trim();
    }

    @Test
    public void inboxShowsTheStoredMessagesNewestFirstAndClearAllEmptiesIt() {
        Application app = RuntimeEnvironment.getApplication();
        FcmMessageDataSource messages = new FcmMessageDataSource(app);
        messages.open();
        app.openOrCreateDatabase("fcmmessages.db", 0, null).execSQL(
                "INSERT INTO fcmmessage (title, message, sender, datetime) VALUES (?,?,?,?), (?,?,?,?)",
                new Object[] {"Diwali offer", "2% extra on DTH", "Admin", "10-Dec-2024 09:00:00",
                        "Maintenance", "Portal down at night", "Admin", "12-Dec-2024 18:30:00"});

        Activity inbox = inbox();
        ListView list = inbox.findViewById(R.id.listmsg);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Maintenance", text(list.getAdapter().getView(0, null, list), R.id.textmsgtitle));

        inbox.findViewById(R.id.imagedeletemsg).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the cleared inbox", () -> list.getAdapter().getCount() == 0);
        assertTrue(messages.get("1000").isEmpty());
    }

    @Test
    public void popupSettingIsSavedAndShownNextTime() {
        Activity inbox = inbox();
        Dialog settings = settings(inbox);
        assertTrue(((RadioButton) settings.findViewById(R.id.radioButtonSmall)).isChecked());
        settings.findViewById(R.id.radioButtonMedium).performClick();
        settings.findViewById(R.id.BTN_OK1).performClick();
        settings.findViewById(R.id.BTN_CANCEL1).performClick();
        assertEquals("No", PreferenceManager.getDefaultSharedPreferences(inbox).getString("showpopuppref", ""));
        assertTrue(((RadioButton) settings(inbox).findViewById(R.id.radioButtonMedium)).isChecked());
    }

    @Test
    public void unregisterRemovesThisDeviceAndUnregisterAllTheOthers() {
        // the device's id, as a phone has one
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Dialog settings = settings(inbox());
        assertEquals("FCM record removed.", reply(settings, R.id.BTN_unregister));
        assertEquals("No FCM record found.", reply(settings, R.id.BTN_unregister));
        assertEquals("All FCM records removed: 1", reply(settings, R.id.BTN_unregisterall));
        assertEquals("No FCM record found.", reply(settings, R.id.BTN_unregisterall));
    }
}
