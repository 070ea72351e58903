package com.garledex.mars.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/** Tests against the portal stand-in: it is started, pointed at and reset to its seed data before each test. */
public abstract class PortalTest {

    @Before
    public void startPortal() throws Exception {
        // Each test starts from the seed data, whatever earlier tests changed.
        PortalServer.startAndPointJvm();
        PortalServer.reset();
    }

    /** The mobile number and PIN go to the portal over TLS only. */
    @After
    public void noPinSentInCleartext() {
        // The calls are copied into an ArrayList, so a failure lists every call that sent the PIN
        // over plain HTTP.
        assertEquals("calls that sent the PIN over plain HTTP", new ArrayList<String>(), new ArrayList<>(PortalServer.CLEARTEXT));
    }

    /** Stores the prefs that a log-in of this seed user leaves. */
    static void loggedIn(String mobile, String pin, String utType, String name) {
        // commit() is used, not apply(), so the prefs are written before the next screen reads
        // them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("username", mobile).putString("pin", pin).putString("ut_type", utType)
                .putString("un_name", name).commit();
    }

    /** Runs the main looper until the condition holds (the app's background calls post back to it). */
    static void waitFor(String what, BooleanSupplier condition) {
        // A 15-second limit. Each pass drains the main looper, checks the condition, then sleeps
        // 20 ms so background threads can post.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the loop runs on until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Taps the dashboard tile with this title. */
    static void tapTile(Activity a, String title) {
        GridView grid = a.findViewById(R.id.gridmenu);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (title.equals(grid.getAdapter().getItem(i))) {
                // The position also serves as the id. No item view is passed.
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /** Waits for the newest dialog to be one that holds this view, and returns it. */
    static Dialog dialogWith(int id) {
        // Only the newest dialog counts. An older dialog holding the same view does not.
        waitFor("a dialog with view " + id, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Opens this dashboard (its store check already done). */
    static Activity dashboard(Class<? extends Activity> dashboard) {
        // "no" under yesno opens the dashboard as if its store check had already run.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("yesno", "no").commit();
        return Robolectric.buildActivity(dashboard).setup().get();
    }

    /** Opens this dashboard, taps the tile and returns the screen it opened. */
    static Activity fromTile(Class<? extends Activity> dashboard, String tile) {
        Activity d = dashboard(dashboard);
        tapTile(d, tile);
        return next(d);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(Dialog d, int id) {
        return text(d.getWindow().getDecorView(), id);
    }

    static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    static void select(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        // Idling runs the spinner's selection listener before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen that the given one started last, as Android would. */
    static Activity next(Activity from) {
        // Robolectric records started intents without starting them. The activity is built here
        // from the recorded intent, with its extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
