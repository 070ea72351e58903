package com.garledex.mars.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.Bookings;

@RunWith(RobolectricTestRunner.class)
public class OffersActivityTest extends FromDashboardTest {

    /** The first offer's row on the screen that the distributor's offers link opens. */
    private static View firstOffer() {
        Activity dist = dashboard(DistributorScreenActivity.class, "9000000002", "2222", "Distributor", "Dev Patel");
        dist.findViewById(R.id.textbalcode).performClick();
        ListView list = next(dist).findViewById(R.id.lvoffer);
        waitFor("the offers", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void offerIsOrderedFromItsDetails() {
        View row = firstOffer();
        assertEquals("Smart Phone", text(row, R.id.textname));
        assertEquals("Rs. 6999", text(row, R.id.textprice));
        ImageView image = row.findViewById(R.id.imageitem);
        waitFor("the offer's image", () -> image.getDrawable() != null);

        image.performClick();
        Dialog details = dialogWith(R.id.btnbook22);
        assertEquals("4GB RAM, 64GB storage, dual SIM", text(details, R.id.textdisc22));
        details.findViewById(R.id.btnbook22).performClick();
        Dialog order = dialogWith(R.id.btnBookOrder);
        assertEquals("Min Quantity : 2", text(order, R.id.textqtymin));
        assertEquals("Rs. 13998.0", text(order, R.id.txtTotalPrice));
        ((EditText) order.findViewById(R.id.edtQty)).setText("3");
        assertEquals("Rs. 20997.0", text(order, R.id.txtTotalPrice));
        order.findViewById(R.id.btnBookOrder).performClick();

        String shown = text(dialogWith(R.id.textViewmsg1), R.id.textViewmsg1);
        Bookings.Booking b = Bookings.bookings.get(0);
        assertEquals("Order booked successfully. Order No: " + b.id + ", Amount: Rs. 20997.00", shown);
        assertEquals(3, b.qty);
        assertEquals("Smart Phone", b.item);
    }

    @Test
    public void quantityBelowTheMinimumIsRefused() {
        firstOffer().findViewById(R.id.btnbook).performClick();
        Dialog order = dialogWith(R.id.btnBookOrder);
        ((EditText) order.findViewById(R.id.edtQty)).setText("1");
        order.findViewById(R.id.btnBookOrder).performClick();
        assertEquals("Quantity must be grater or equal Minimum Quantity.", ShadowToast.getTextOfLatestToast());
        assertTrue(order.isShowing());
        assertTrue(Bookings.bookings.isEmpty());
    }
}
