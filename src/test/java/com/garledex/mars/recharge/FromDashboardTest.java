package com.garledex.mars.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Tests of the screens that a dashboard opens: the seed user's dashboard, and the texts the user reads. */
public abstract class FromDashboardTest extends PortalTest {

    /** The dashboard of this seed user, logged in (the store's version check has run before). */
    static Activity dashboard(Class<? extends Activity> dashboard, String mobile, String pin, String utType,
            String name) {
        loggedIn(mobile, pin, utType, name);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("yesno", "no").commit();
        return Robolectric.buildActivity(dashboard).setup().get();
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
}
