package com.garledex.mars.recharge;

import android.app.Activity;

/** Tests of the screens that a dashboard opens: the seed user's dashboard, and the texts the user reads. */
public abstract class FromDashboardTest extends PortalTest {

    /** The dashboard of this seed user, logged in (the store's version check has run before). */
    static Activity dashboard(Class<? extends Activity> dashboard, String mobile, String pin, String utType,
            String name) {
        // The prefs are stored first so they are in place when setup() creates the dashboard.
        loggedIn(mobile, pin, utType, name);
        return dashboard(dashboard);
    }
}
