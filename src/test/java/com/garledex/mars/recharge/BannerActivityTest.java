/*
 * Opens the Special Offer tile from the FOS dashboard and waits until the first slide of the
 * banner slider shows an image. It then checks the banner list that the screen filled from the
 * portal.
 */
package com.garledex.mars.recharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BannerActivityTest extends FromDashboardTest {

    @Test
    public void specialOfferShowsTheBannersFromThePortal() {
        // The banner list is static, so it is emptied first; otherwise entries left by an earlier
        // test would count toward the two expected.
        AppUtils.bannerlist.clear();
        Activity fos = dashboard(FOSScreenActivity.class, "9000000003", "3333", "FOS", "Farhan Shaikh");
        tapTile(fos, "Special Offer");
        Activity banners = next(fos);
        ImageView slide = (ImageView) ((ViewGroup) banners.findViewById(R.id.banner_slider1)).getChildAt(0);
        // the screen asks for the banners after 1.5 s, and Picasso hands its images over every 0.2 s
        waitFor("the first banner", () -> {
            // Moving the main looper's clock forward is what lets the delayed banner request and
            // the image hand-overs run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return slide.getDrawable() != null;
        });
        assertEquals(2, AppUtils.bannerlist.size());
        assertEquals("http://recharge-api.example/Recharge/uploadimages/banner1.png",
                AppUtils.bannerlist.get(0).getImageName());
    }
}
