/*
 * Robolectric tests of Change PIN, My Profile, General Info and Create Downline against the portal
 * data in Store. The PortalTest helpers log in and open screens from dashboard tiles. Replies come
 * from background requests, so results are awaited with waitFor, and dialogs are read and closed
 * through message(). Several tests change Store or the prefs, then read them back to prove what
 * was or was not saved.
 */
package com.garledex.mars.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import portal.Store;

/** Change PIN, My Profile, General Info and Create Downline, opened from their dashboard tiles. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends PortalTest {
    /** Types the texts into the views in order and taps the button. */
    private static void submit(Activity a, int button, Object... idsAndTexts) {
        // idsAndTexts alternates a view id (an Integer) and its text, so it is walked in steps of
        // two. An odd count would throw at i + 1.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((TextView) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
        a.findViewById(button).performClick();
    }

    /** The message of the dialog that shows, which is then closed with OK. */
    private static String message() {
        Dialog dialog = dialogWith(R.id.textViewmsg1);
        // OK is clicked before the text is read. The view still holds the message after the dialog
        // closes, so this order both closes the dialog and returns its text.
        dialog.findViewById(R.id.BTN_OK1).performClick();
        return text(dialog, R.id.textViewmsg1);
    }

    private static String selected(Activity a, int spinner) {
        return String.valueOf(((Spinner) a.findViewById(spinner)).getSelectedItem());
    }

    private static String pinPref() {
        // Returns "" when no PIN is stored.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("pin", "");
    }

    private static void changePin(Activity a, String old, String pin, String confirm) {
        submit(a, R.id.btnchangepin, R.id.edtoldpin, old, R.id.edtnewpin, pin, R.id.edtconfirmpin, confirm);
    }

    @Test
    public void changedPinIsStoredAndUsedByTheNextCalls() {
        loggedIn("9000000004", "4444", "Dealer", "Ravi Shah");
        Activity screen = fromTile(HomeScreenActivity.class, "Change PIN");
        changePin(screen, "4444", "4321", "4321");
        assertEquals("PIN Changed Successfully", message());
        // The new PIN must reach both the prefs and the AppUtils static that later commands use.
        assertEquals("4321", pinPref());
        assertEquals("4321", AppUtils.RECHARGE_REQUEST_PIN);
        screen.onBackPressed();
        Activity home = next(screen);
        // The home balance arrives from a background request, so the test waits. It can only
        // appear if the request carries the new PIN.
        waitFor("the balance with the new PIN", () -> text(home, R.id.balancetext).equals("\u20B9 1520"));
    }

    @Test
    public void wrongOldPinEmptyNewPinMismatchAndRefusalLeaveThePin() {
        loggedIn("9000000002", "2222", "Distributor", "Dev Patel");
        Activity screen = Robolectric.buildActivity(ChangepinActivity.class).setup().get();
        // Wrong old PIN, empty new PIN and mismatched confirmation are each refused by a toast, in
        // that order.
        changePin(screen, "1111", "4321", "4321");
        assertEquals("Please Enter Correct Old PIN", ShadowToast.getTextOfLatestToast());
        changePin(screen, "2222", "", "");
        assertEquals("Please Enter New PIN", ShadowToast.getTextOfLatestToast());
        changePin(screen, "2222", "4321", "4322");
        assertEquals("New PIN and Confirm PIN do not match", ShadowToast.getTextOfLatestToast());
        // The portal still has the old PIN, so none of the three refused attempts reached the
        // server.
        assertEquals("2222", Store.byMobile("9000000002").pin);
        // Changing the portal's PIN directly makes the app's request carry a stale PIN, so the
        // server refuses it and the stored pref stays unchanged.
        Store.byMobile("9000000002").pin = "7777";
        changePin(screen, "2222", "4321", "4321");
        assertEquals("Invalid Mobile Number or PIN", message());
        assertEquals("2222", pinPref());
    }

    @Test
    public void profileIsFilledAndAnUpdateIsShownOnReopening() {
        loggedIn("9000000002", "2222", "Distributor", "Dev Patel");
        Activity profile = fromTile(DistributorScreenActivity.class, "My Profile");
        waitFor("the profile", () -> text(profile, R.id.edtprofemail).equals("dev.patel@example.com"));
        // The city is awaited separately because the city list fills only after the state is
        // known.
        waitFor("the stored city", () -> selected(profile, R.id.spinprofcity).equals("Rajkot"));
        assertEquals("Gujarat", selected(profile, R.id.spinprofstate));
        assertEquals("9000000002", text(profile, R.id.textprofmobile));
        submit(profile, R.id.btnprofupdate, R.id.edtproffirstname, "Devendra",
                R.id.edtprofaddress, "5 Ring Road, Rajkot & Co");
        assertEquals("Profile Updated Successfully", message());
        Activity again = Robolectric.buildActivity(MyProfile.class).setup().get();
        waitFor("the profile again", () -> text(again, R.id.edtprofaddress).equals("5 Ring Road, Rajkot & Co"));
        assertEquals("Devendra", text(again, R.id.edtproffirstname));
        // The GST field was not edited and must still come back after the update.
        assertEquals("24BCDPP2345B1Z6", text(again, R.id.edtprofgst));
    }

    @Test
    public void newUserSavesTheStateAndCityThatItChooses() {
        loggedIn("9000000002", "2222", "Distributor", "Dev Patel");
        Activity create = Robolectric.buildActivity(CreateDownlineActivity.class).setup().get();
        submit(create, R.id.btncreatedown, R.id.edtdownname, "Kiran Rao", R.id.edtdownmobile, "9000000011");
        String reply = message();
        // The new user's PIN is the text after "PIN: ", five characters past its index.
        loggedIn("9000000011", reply.substring(reply.indexOf("PIN: ") + 5), "Dealer", "Kiran Rao");
        Activity profile = fromTile(HomeScreenActivity.class, "My Profile");
        Spinner cities = profile.findViewById(R.id.spinprofcity);
        // A new user has no stored city: the city spinner holds one entry while the state spinner
        // holds four.
        waitFor("the states and no city", () -> cities.getCount() == 1
                && ((Spinner) profile.findViewById(R.id.spinprofstate)).getCount() == 4);
        submit(profile, R.id.btnprofupdate, R.id.edtprofemail, "kiran.rao@example.com",
                R.id.edtprofaddress, "3 FC Road, Pune");
        // The update is refused until both a state and a city are chosen.
        assertEquals("Please Select State and City", message());

        select(profile, R.id.spinprofstate, 2);
        // Choosing state position 2 reloads the city spinner to three entries. The test then picks
        // position 2, which is read back as "Pune".
        waitFor("Maharashtra's cities", () -> cities.getCount() == 3);
        assertEquals("Mumbai", cities.getItemAtPosition(1));
        select(profile, R.id.spinprofcity, 2);
        profile.findViewById(R.id.btnprofupdate).performClick();
        assertEquals("Profile Updated Successfully", message());

        Activity again = Robolectric.buildActivity(MyProfile.class).setup().get();
        waitFor("the chosen city again", () -> selected(again, R.id.spinprofcity).equals("Pune"));
        assertEquals("Maharashtra", selected(again, R.id.spinprofstate));
        assertEquals("3 FC Road, Pune", text(again, R.id.edtprofaddress));
    }

    @Test
    public void generalInfoShowsTheAccountAndTheVersion() {
        loggedIn("9000000004", "4444", "Dealer", "Ravi Shah");
        Activity info = fromTile(HomeScreenActivity.class, "General Info");
        assertEquals("Ravi Shah", text(info, R.id.textgenname));
        assertEquals("Dealer", text(info, R.id.textgentype));
        assertEquals("9000000004", text(info, R.id.textgenmobile));
        assertEquals("1.0", text(info, R.id.textgenversion));
        info.findViewById(R.id.imageViewback).performClick();
        assertEquals(HomeScreenActivity.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void createdDownlineLogsInWithItsPinAndIsInTheChildList() {
        loggedIn("9000000002", "2222", "Distributor", "Dev Patel");
        Activity screen = fromTile(DistributorScreenActivity.class, "Create Downline");
        submit(screen, R.id.btncreatedown, R.id.edtdownname, "Neha Kapoor", R.id.edtdownmobile, "9000000010");
        String reply = message();
        assertTrue(reply, reply.startsWith("Dealer Neha Kapoor created."));

        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(login, R.id.btnlogin, R.id.edtloginmobile, "9000000010",
                R.id.edtloginpin, reply.substring(reply.indexOf("PIN: ") + 5));
        // Log-in completes asynchronously, so the test waits for the login screen to finish before
        // checking which dashboard started.
        waitFor("the log-in", login::isFinishing);
        assertEquals(HomeScreenActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        loggedIn("9000000002", "2222", "Distributor", "Dev Patel");
        Activity dist = dashboard(DistributorScreenActivity.class);
        dist.findViewById(R.id.paytransferfree).performClick();
        // The transfer tile opens a dialog listing the distributor's children. Three rows are
        // expected, and the third must contain the newly created mobile.
        ListView rows = dialogWith(R.id.ListView01).findViewById(R.id.ListView01);
        assertEquals(3, rows.getAdapter().getCount());
        TextView row = rows.getAdapter().getView(2, null, rows).findViewById(R.id.spinnerTarget1);
        assertTrue(row.getText().toString().contains("9000000010"));
    }

    @Test
    public void emptyNameBadMobileAndAUsedMobileAreRefused() {
        loggedIn("9000000004", "4444", "Dealer", "Ravi Shah");
        Activity screen = Robolectric.buildActivity(CreateDownlineActivity.class).setup().get();
        submit(screen, R.id.btncreatedown, R.id.edtdownname, " ", R.id.edtdownmobile, "9000000010");
        assertEquals("Please Enter Name", ShadowToast.getTextOfLatestToast());
        // The hyphenated value is ten characters long but is still refused with the ten-digit
        // message.
        submit(screen, R.id.btncreatedown, R.id.edtdownname, "Neha Kapoor", R.id.edtdownmobile, "90000-0001");
        assertEquals("Please Enter 10 Digit Mobile Number", ShadowToast.getTextOfLatestToast());
        // Only the mobile is retyped, so the name from the previous submit stays in its field.
        submit(screen, R.id.btncreatedown, R.id.edtdownmobile, "9000000005");
        assertEquals("Mobile Number 9000000005 is already registered", message());
        // The user count is unchanged, so none of the three refused attempts added a user.
        assertEquals(5, Store.users.size());
    }
}
