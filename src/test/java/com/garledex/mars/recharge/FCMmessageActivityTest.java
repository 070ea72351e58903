/*
 * Feeds push messages and token changes to the messaging service that the manifest registers,
 * started through Robolectric. It then checks their effects: posted notifications, the
 * Notification screen's list, its popup setting and the device records kept in the portal's
 * Bookings. The inbox is reached from the dealer's dashboard, and settings opens the dialog whose
 * unregister buttons each answer with a Toast. Messages stored by the service must also show up in
 * an inbox that is already open.
 */
package com.garledex.mars.recharge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import portal.Bookings;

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
        // Clearing the old Toast makes the wait below see only the one this tap causes.
        ShadowToast.reset();
        settings.findViewById(button).performClick();
        waitFor("the portal's reply", () -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast().trim();
    }

    /** The service that the manifest registers for the push server's calls, started as Android starts it. */
    @SuppressWarnings("unchecked")
    private static FirebaseMessagingService service() {
        Application app = RuntimeEnvironment.getApplication();
        // The service class is found by the messaging action in this app's package rather than
        // named, so the test follows whatever the manifest declares.
        ResolveInfo found = app.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        try {
            return Robolectric.setupService((Class<FirebaseMessagingService>) Class.forName(found.serviceInfo.name));
        } catch (ClassNotFoundException e) {
            // A resolved name with no class behind it fails the test instead of being skipped.
            throw new AssertionError(e);
        }
    }

    private static void receive(String title, String message) {
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("message", message);
        // Each call starts a fresh service and hands it a data message with title and message
        // keys.
        service().onMessageReceived(new RemoteMessage("Admin", data, System.currentTimeMillis()));
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String title(ListView list, int row) {
        return text(list.getAdapter().getView(row, null, list), R.id.textmsgtitle);
    }

    @Test
    public void receivedMessagesAreListedNewestFirstAndNotifiedAndClearAllEmptiesThem() {
        receive("Diwali offer", "2% extra on DTH");
        receive("Maintenance", "Portal down at night");
        assertEquals(2, notifications().size());
        // Tapping a notification must open the message screen.
        assertEquals(FCMmessageActivity.class.getName(), shadowOf(notifications().get(0).contentIntent)
                .getSavedIntent().getComponent().getClassName());

        Activity inbox = inbox();
        ListView list = inbox.findViewById(R.id.listmsg);
        assertEquals(2, list.getAdapter().getCount());
        // The later message, Maintenance, is listed first.
        assertEquals("Maintenance", title(list, 0));
        receive("Holiday", "Office closed on Sunday");
        // The open inbox must pick up a message that arrives while it is shown and place it at the
        // top.
        waitFor("the new message in the open inbox", () -> list.getAdapter().getCount() == 3
                && title(list, 0).equals("Holiday"));

        inbox.findViewById(R.id.imagedeletemsg).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the cleared inbox", () -> list.getAdapter().getCount() == 0);
        // A freshly built message screen is also empty, so clearing reaches the stored messages
        // and not just the open list.
        assertEquals(0, Robolectric.buildActivity(FCMmessageActivity.class).setup().get()
                .<ListView>findViewById(R.id.listmsg).getAdapter().getCount());
    }

    @Test
    public void popupSettingIsSavedAndShownNextTime() {
        Activity inbox = inbox();
        Dialog settings = settings(inbox);
        assertTrue(((RadioButton) settings.findViewById(R.id.radioButtonSmall)).isChecked());
        settings.findViewById(R.id.radioButtonMedium).performClick();
        settings.findViewById(R.id.BTN_OK1).performClick();
        settings.findViewById(R.id.BTN_CANCEL1).performClick();
        // Choosing Medium and saving stores No under showpopuppref, and the dialog opened again
        // shows Medium checked.
        assertEquals("No", PreferenceManager.getDefaultSharedPreferences(inbox).getString("showpopuppref", ""));
        assertTrue(((RadioButton) settings(inbox).findViewById(R.id.radioButtonMedium)).isChecked());
        receive("Maintenance", "Portal down at night");
        // With that setting, a new message posts no notification.
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void newTokenRegistersThisDeviceUnregisterRemovesItAndUnregisterAllTheOthers() {
        // the device's id, as a phone has one
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "77aa88bb99cc00dd");
        Dialog settings = settings(inbox());
        // Two tokens in a row leave four device records, the last holding this dealer's mobile,
        // the device id and the newer key.
        service().onNewToken("fcm-key-first");
        service().onNewToken("fcm-key-new");
        assertEquals(4, Bookings.devices.size());
        assertArrayEquals(new String[] {"9000000004", "77aa88bb99cc00dd", "fcm-key-new"}, Bookings.devices.get(3));
        // Each button replies differently when there is nothing left to remove, so the second tap
        // of each expects the not-found reply.
        assertEquals("FCM record removed.", reply(settings, R.id.BTN_unregister));
        assertEquals(3, Bookings.devices.size());
        assertEquals("No FCM record found.", reply(settings, R.id.BTN_unregister));
        // After this device's record is gone, unregistering all removes two of the three left, and
        // a second try finds none.
        assertEquals("All FCM records removed: 2", reply(settings, R.id.BTN_unregisterall));
        assertEquals("No FCM record found.", reply(settings, R.id.BTN_unregisterall));
        // None of the log lines written during the test may contain the dealer's PIN, 4444.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse("the PIN is not logged: " + log.msg, log.msg.contains("4444"));
        }
    }
}
