/*
 * Tests the distributor's offers screen. offers() opens the distributor's dashboard, taps its
 * offers link, starts the screen that it launched and waits for the list to hold the two seed
 * offers. The tests then follow an offer from its row through the details and order dialogs,
 * checking the prices, the total for a quantity and the booking the portal records in Bookings.
 * Another test checks that a quantity under the minimum is refused. The last one checks that a row
 * reused for another offer keeps that offer's image when a late download for the first offer ends.
 */
package com.garledex.mars.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import portal.Bookings;

@RunWith(RobolectricTestRunner.class)
public class OffersActivityTest extends FromDashboardTest {

    /** The list of offers on the screen that the distributor's offers link opens. */
    private static ListView offers() {
        // Logs in the seed distributor and opens its dashboard, marked as past the store check.
        Activity dist = dashboard(DistributorScreenActivity.class, "9000000002", "2222", "Distributor", "Dev Patel");
        // Robolectric only records the intent this click starts, so next() builds the offers
        // screen from it.
        dist.findViewById(R.id.textbalcode).performClick();
        ListView list = next(dist).findViewById(R.id.lvoffer);
        // The offers come from a background call; the list is ready once its adapter holds both
        // seed offers.
        waitFor("the offers", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return list;
    }

    /** The first offer's row. */
    private static View firstOffer() {
        ListView list = offers();
        // Passing no view to reuse makes the adapter build a fresh row for position 0 alone.
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void offerIsOrderedFromItsDetails() {
        View row = firstOffer();
        assertEquals("Smart Phone", text(row, R.id.textname));
        assertEquals("Rs. 6999", text(row, R.id.textprice));
        ImageView image = row.findViewById(R.id.imageitem);
        // The image loads in the background, and the click below needs a picture to be shown.
        waitFor("the offer's image", () -> image.getDrawable() != null);

        image.performClick();
        // Tapping the image opens the details dialog, which is told apart from other dialogs by
        // its book button.
        Dialog details = dialogWith(R.id.btnbook22);
        assertEquals("4GB RAM, 64GB storage, dual SIM", text(details, R.id.textdisc22));
        details.findViewById(R.id.btnbook22).performClick();
        Dialog order = dialogWith(R.id.btnBookOrder);
        // The order dialog opens at the minimum quantity, so the total starts at 2 × 6999 =
        // 13998.0.
        assertEquals("Min Quantity : 2", text(order, R.id.textqtymin));
        assertEquals("Rs. 13998.0", text(order, R.id.txtTotalPrice));
        ((EditText) order.findViewById(R.id.edtQty)).setText("3");
        // The total follows the typed quantity with no button: 3 × 6999 = 20997.0.
        assertEquals("Rs. 20997.0", text(order, R.id.txtTotalPrice));
        order.findViewById(R.id.btnBookOrder).performClick();

        // The reply dialog must name the id the portal gave the new booking and the amount with
        // two decimals.
        String shown = text(dialogWith(R.id.textViewmsg1), R.id.textViewmsg1);
        Bookings.Booking b = Bookings.bookings.get(0);
        assertEquals("Order booked successfully. Order No: " + b.id + ", Amount: Rs. 20997.00", shown);
        assertEquals(3, b.qty);
        assertEquals("Smart Phone", b.item);
    }

    @Test
    public void quantityBelowTheMinimumIsRefused() {
        // The row's own book button opens the order dialog directly, without the details dialog.
        firstOffer().findViewById(R.id.btnbook).performClick();
        Dialog order = dialogWith(R.id.btnBookOrder);
        ((EditText) order.findViewById(R.id.edtQty)).setText("1");
        order.findViewById(R.id.btnBookOrder).performClick();
        assertEquals("Quantity must be grater or equal Minimum Quantity.", ShadowToast.getTextOfLatestToast());
        // The dialog stays open and the portal holds no booking, so the refusal happens on the
        // screen, before any call.
        assertTrue(order.isShowing());
        assertTrue(Bookings.bookings.isEmpty());
    }

    /** A row starts the first offer's download, is reused for the second (its image stored) before it ends. */
    @Test
    public void rowReusedForAnotherOfferKeepsThatOffersImage() {
        // Mounts external storage, so that the downloaded images are written to files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ListView list = offers();
        File stored = new File(Environment.getExternalStorageDirectory(), "pejo/DownloadImages");
        // Waits until both offers' images have been downloaded and stored.
        waitFor("the offers' images stored",
                () -> new File(stored, "offer1.png").exists() && new File(stored, "offer2.png").exists());
        // Deleting the first file makes the next row built for offer 0 download that image again.
        new File(stored, "offer1.png").delete();
        // Building a row for offer 0 starts the download, and the same row is at once reused for
        // offer 1, whose stored image is shown.
        View row = list.getAdapter().getView(0, null, list);
        list.getAdapter().getView(1, row, list);
        ImageView image = row.findViewById(R.id.imageitem);
        // This is the drawable of offer 1, the offer the row now shows.
        Drawable shown = image.getDrawable();
        waitFor("the first offer's image", () -> new File(stored, "offer1.png").exists());
        // When the first offer's download has ended, the row must still show offer 1's drawable,
        // not the late image of offer 0.
        assertSame(shown, image.getDrawable());
    }
}
