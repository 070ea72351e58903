package com.garledex.mars.recharge;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each screen of the first commit starts with every view it looks up in its layouts. */
@RunWith(RobolectricTestRunner.class)
public class ScreensStartTest {

    @Test
    public void everyExistingScreenStarts() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("username", "9000000004").putString("pin", "4444").putString("ut_type", "dealer").commit();
        Class<?>[] screens = {AboutusActivity.class, BannerActivity.class, BarcodeActivity.class,
                CommRechargeReportsActivity.class, CommissionReportsActivity.class, DTHBookingActivity.class,
                DistributorScreenActivity.class, FCMmessageActivity.class, FOSScreenActivity.class,
                HomeScreenActivity.class, OffersActivity.class, RechargeActivity.class, RechargeExpressActivity.class,
                UtilityActivity.class, UtilityActivityInsurance.class, UtilityGASActivity.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<? extends Activity>) screen).setup().get();
            assertFalse(screen.getSimpleName(), a.isFinishing());
        }
    }
}
