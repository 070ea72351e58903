/*
 * start builds LoginActivity, passes it to show, and stops there unless the mobile property is
 * set. Otherwise it fills both fields, taps log-in, and then either prints the toast of a refused
 * log-in or waits three seconds and shows the dashboard that opened. show prints the view tree
 * through print, adds the latest dialog if it is still showing, then draws the decor view into a
 * bitmap and saves it as a PNG.
 */
package com.garledex.mars.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the portal stand-in and the app's launcher screen in Robolectric, prints the texts on the
 * screen and writes a PNG of it to target/screens/. With -Dmobile=.. -Dpin=.. it logs in and does the same for
 * the dashboard reached. Run it with: mvn test -Dtest=StartApp [-Dmobile=9000000004 -Dpin=4444]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp extends PortalTest {

    @Test
    public void start() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        show(login);
        String mobile = System.getProperty("mobile", "");
        // An empty or unset mobile property ends the run after the login screen.
        if (mobile.isEmpty()) {
            return;
        }
        ((EditText) login.findViewById(R.id.edtloginmobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.edtloginpin)).setText(System.getProperty("pin", ""));
        login.findViewById(R.id.btnlogin).performClick();
        // The log-in has settled once the screen finishes or a toast appears; a toast without
        // finishing is treated as a refused log-in.
        waitFor("the log-in reply", () -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        if (!login.isFinishing()) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        Activity dashboard = next(login);
        long until = System.currentTimeMillis() + 3000;
        // The condition turns true only after three seconds of wall-clock time, so waitFor runs
        // that long and the dashboard's calls have time to land.
        waitFor("the dashboard's calls", () -> System.currentTimeMillis() > until);
        show(dashboard);
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        print(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("--- dialog ---");
            print(dialog.getWindow().getDecorView());
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // The bitmap takes the decor view's laid-out size; Bitmap.createBitmap throws on a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Quality 100 has no effect on lossless PNG, and each run overwrites the file named
            // after the class.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + png.getPath());
    }

    private static void print(View view) {
        // A hidden view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            String text = t.getText().toString().trim();
            // An empty field prints its hint in brackets instead, so empty inputs still show up in
            // the listing.
            if (text.isEmpty() && t.getHint() != null) {
                text = "[" + t.getHint() + "]";
            }
            if (!text.isEmpty()) {
                System.out.println(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
