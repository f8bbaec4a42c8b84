/*
 * Checks Car Details for member 3100001 by opening it from drawer row 3, reading and typing into
 * the value views of its property tables, and comparing the results with what rapture holds.
 * Tables are found by searching the view tree for a PropertyTable with a given row count, 5 for
 * the car tab and 10 for the service tab, so each test's row indices depend on those counts. Edits
 * happen after the car_details_edit_item menu and are saved with ok_btn. Reopening from the drawer
 * then shows whether the saved values come back.
 */
package com.zendania.cm.cardetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.zendania.cm.cardetails.widgets.PhotoCaptureArea;
import com.zendania.cm.cardetails.widgets.PropertyTable;
import com.zendania.cm.cardetails.widgets.PropertyViewer;
import com.zendania.host.Host;
import com.zendania.stubs.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

/** Car Details (jobs 24-26) of member 3100001, whose car, service, centre and photo are seeded in rapture-cardetails.xml. */
@RunWith(RobolectricTestRunner.class)
public class CarDetailsTest {

    /**
     * These counts tell the two tables apart in table(). A table with any other count is never
     * matched.
     */
    private static final int CAR_ROWS = 5;
    private static final int SERVICE_ROWS = 10;

    @Test
    public void showsCarServiceCentreAndPhoto() {
        Host host = open();
        assertEquals("Toyota", value(host, CAR_ROWS, 0));
        assertEquals("2012", value(host, CAR_ROWS, 2));
        assertEquals("ABC123", value(host, CAR_ROWS, 4));
        // Bitmap widths tell the photos apart: 80 is expected for the seeded photo, and 64 after
        // host.photo() supplies a new one.
        assertEquals(80, photo(host).getImageBitmap().getWidth());
        host.tab(1);
        assertEquals("15-09-2025", value(host, SERVICE_ROWS, 0));
        assertEquals("90000", value(host, SERVICE_ROWS, 1));
        assertEquals("Collins Street Motors", value(host, SERVICE_ROWS, 3));
        // Postcode and state are read by their own view ids, not through the table rows.
        assertEquals("3000", host.text("cd_postcode_val"));
        assertEquals("VIC", ((Spinner) host.view("cd_state_val")).getSelectedItem());
        assertEquals("0396001234", value(host, SERVICE_ROWS, 7));
    }

    @Test
    public void editsOnBothTabsAreStoredAndShownAfterReopening() {
        Host host = open();
        host.menu("car_details_edit_item");
        type(host, CAR_ROWS, 4, "XYZ999");
        host.tab(1);
        type(host, SERVICE_ROWS, 1, "95000");
        type(host, SERVICE_ROWS, 3, "Flinders Street Motors");
        host.tap("ok_btn");
        assertEquals("XYZ999", stored("myCar", "registration"));
        assertEquals("95000", stored("carService", "expectedServiceOdo"));
        assertEquals("Flinders Street Motors", stored("serviceCentre", "name"));

        host.pick("left_drawer", 3);
        assertEquals("XYZ999", value(host, CAR_ROWS, 4));
        host.tab(1);
        assertEquals("95000", value(host, SERVICE_ROWS, 1));
        assertEquals("Flinders Street Motors", value(host, SERVICE_ROWS, 3));
    }

    @Test
    public void yearOutsideThePickersRangeIsRefused() {
        Host host = open();
        host.menu("car_details_edit_item");
        // 1850 is outside the year picker's range. The update request is still sent, but both the
        // stored and the shown year stay 2012.
        type(host, CAR_ROWS, 2, "1850");
        host.tap("ok_btn");
        assertTrue(StandIns.rapture.received.contains("updateCarDetails"));
        assertEquals("2012", stored("myCar", "year"));
        assertEquals("2012", value(host, CAR_ROWS, 2));
    }

    @Test
    public void photoTakenIsUploadedAndShownAfterReopening() throws Exception {
        Host host = open();
        host.menu("car_details_edit_item");
        host.tap("photo_area_edit_btn_bgr");
        // The edit button sends an image capture intent out of the app, and host.photo() returns
        // the picture to it.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, host.outsideIntents.get(host.outsideIntents.size() - 1).getAction());
        host.photo();
        assertEquals(64, photo(host).getImageBitmap().getWidth());
        host.tap("ok_btn");
        String url = stored("myCar", "origPhotoURL");
        // The text after the stored URL's last slash names the uploaded image in rapture, whose
        // bytes must decode to a 64-pixel-wide bitmap.
        byte[] image = StandIns.rapture.image(url.substring(url.lastIndexOf('/') + 1));
        assertEquals(64, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());

        host.pick("left_drawer", 3);
        assertEquals(64, photo(host).getImageBitmap().getWidth());
        assertEquals(View.VISIBLE, host.view("photo_image").getVisibility());
    }

    private static Host open() {
        Host host = Host.signedIn();
        host.pick("left_drawer", 3);
        return host;
    }

    private static PhotoCaptureArea photo(Host host) {
        return (PhotoCaptureArea) host.view("cd_car_photo");
    }

    /** The value view of a row of the car tab's table (5 rows) or the service tab's (10 rows). */
    private static TextView row(Host host, int rows, int row) {
        // Finds the table by its row count, takes the PropertyViewer at the row index and casts
        // its value view to TextView.
        return (TextView) ((PropertyViewer) table(host.root(), rows).getPropertyViewerAt(row)).getValView();
    }

    private static String value(Host host, int rows, int row) {
        return row(host, rows, row).getText().toString();
    }

    private static void type(Host host, int rows, int row, String text) {
        row(host, rows, row).setText(text);
        // settle lets the app act on the changed text before the next step.
        host.settle();
    }

    private static PropertyTable table(View view, int rows) {
        // Depth-first: a matching view returns at once, otherwise children are searched in order.
        // A view that is not a ViewGroup ends the loop, and null comes back when nothing matches.
        if (view instanceof PropertyTable && ((PropertyTable) view).getPropertyCount() == rows) {
            return (PropertyTable) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            PropertyTable found = table(((ViewGroup) view).getChildAt(i), rows);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The stand-in's stored text of the member: element name inside one of its elements. */
    private static String stored(String parent, String name) {
        // Takes the member's first parent element, then the first name inside it. If either is
        // missing, this throws NullPointerException instead of returning null.
        Element element = (Element) StandIns.rapture.member("3100001").getElementsByTagName(parent).item(0);
        return element.getElementsByTagName(name).item(0).getTextContent();
    }
}
