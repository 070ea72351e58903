/*
 * Robolectric tests of the dealer's reports menu: the commission slab list, the date-wise
 * commission report and that report's date checks. reports opens the dealer dashboard and taps its
 * report link, rows waits for a list with an exact row count, and row joins one row's five columns
 * with '|', so each expectation reads as the screen's columns in order.
 */
package com.garledex.mars.recharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class ReportsActivityTest extends FromDashboardTest {

    /** The reports menu, opened by the dealer's dashboard link. */
    private static Activity reports() {
        Activity home = dashboard(HomeScreenActivity.class, "9000000004", "4444", "Dealer", "Ravi Shah");
        home.findViewById(R.id.textdashboard).performClick();
        return next(home);
    }

    /** The report's rows once its reply is in. */
    private static ListView rows(Activity report, int count) {
        ListView rows = report.findViewById(R.id.ListViewCrDr);
        // The wait needs both an adapter and the exact count, so a reply with any other number of
        // rows does not end it.
        waitFor("the report", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == count);
        return rows;
    }

    private static String row(ListView rows, int i) {
        View v = rows.getAdapter().getView(i, null, rows);
        return text(v, R.id.txtOpeningBal) + "|" + text(v, R.id.txtCompayIn) + "|" + text(v, R.id.txtCompayOut)
                + "|" + text(v, R.id.txtBookingIn) + "|" + text(v, R.id.txtSurchargeIn);
    }

    @Test
    public void commissionListShowsTheSlabsAndGoesBackThroughTheMenu() {
        Activity reports = reports();
        reports.findViewById(R.id.btncommlist).performClick();
        Activity list = next(reports);
        // sorted by recharge type, descending
        assertEquals("Voucher|playcode|Percent|1.00|0", row(rows(list, 14), 0));
        // Back from the list opens a new ReportsActivity, which next returns; back from that menu
        // starts HomeScreenActivity.
        list.findViewById(R.id.imageViewback).performClick();
        Activity menu = next(list);
        assertEquals(ReportsActivity.class, menu.getClass());
        menu.findViewById(R.id.imageViewback).performClick();
        assertEquals(HomeScreenActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dateWiseCommissionSumsTodaysSalesPerService() throws Exception {
        for (String sale : new String[] {"Rr Airtel 9812345678 100 4444", "Rr Airtel 9812345679 200 4444",
                "Rr DishTV 01234567890 300 4444"}) {
            CustomHttpClient.executeHttpGet("https://recharge-api.example/ReCharge/APIs.aspx?Mob=9000000004&message="
                    + URLEncoder.encode(sale, "UTF-8") + "&source=ANDROID");
        }
        Activity reports = reports();
        reports.findViewById(R.id.btncommreport).performClick();
        Activity report = next(reports);
        // Submits with the date the screen starts with, which finds these sales.
        report.findViewById(R.id.btnSubmit).performClick();
        ListView rows = rows(report, 2);
        // One row per operator: Airtel's 100 and 200 add up to 300.00, and the DTH row comes
        // before the Mobile row.
        assertEquals("DTH|DishTV|300.00|10.50|0.00", row(rows, 0));
        assertEquals("Mobile|Airtel|300.00|7.50|0.00", row(rows, 1));
        assertEquals("Total Recharge Amount : Rs.600.00", text(report, R.id.textttlrechamt));
        // 18.00 is 7.50 plus 10.50, and 600.00 is 300.00 plus 300.00.
        assertEquals("Total Commission Amount : Rs.18.00", text(report, R.id.textttlcommamt));
    }

    @Test
    public void wrongLengthDateIsRefusedAndAnEmptyDayIsReported() {
        // The screen is built directly, with no log-in or dashboard.
        Activity report = Robolectric.buildActivity(CommRechargeReportsActivity.class).setup().get();
        ((EditText) report.findViewById(R.id.edtStartDT)).setText("1-1-2020");
        report.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Invalid Date.", ShadowToast.getTextOfLatestToast());

        report.findViewById(R.id.edtStartDT).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January, so the field becomes 01-01-2020.
        picker.updateDate(2020, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the picked date", () -> text(report, R.id.edtStartDT).equals("01-01-2020"));
        report.findViewById(R.id.btnSubmit).performClick();
        // A day with no sales brings up the not-available dialog instead of a list.
        assertEquals("Commission Report not available.", text(dialogWith(R.id.textViewmsg1), R.id.textViewmsg1));
    }
}
