/*
 * Checks the accommodation finder through Host: results near a fix, a highlighted-only filter, and
 * the details page with its photo, call and directions intents. row joins a result's name and
 * distance, and a suffix such as "#2" picks a later row whose views share the same ids. The second
 * test checks which star drawable was set for a rating, using the description Robolectric gives a
 * bitmap decoded from a resource.
 */
package com.zendania.cm.find.travelinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.zendania.cm.find.parking.ParkingTest;
import com.zendania.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Accommodation around the phone's fix in Melbourne's CBD, from the tourism stand-in's seed. */
@RunWith(RobolectricTestRunner.class)
public class TravelInfoTest {

    @Test
    public void nearestFirstThenHighlightedThenDetailsWithPhotoCallAndDirections() {
        Host host = Host.signedIn();
        host.pick("left_drawer", 14);
        host.location(-37.8136, 144.9631);
        assertEquals("All results", host.text("search_options"));
        assertEquals("Collins Street Hotel 0.5kms", row(host, ""));
        assertEquals("Carlton Backpackers 1.4kms", row(host, "#2"));
        assertEquals("six within 20 km and the searched point", 7, ParkingTest.mapMarkers(host));

        // Highlighted options only, searched farther out.
        host.menu("filter_menu", 1);
        assertEquals("Highlighted results", host.text("search_options"));
        // The second highlighted result lies about 45 km out, beyond the 20 km that the unfiltered
        // markers cover.
        assertEquals("Mornington Peninsula Resort 45.2kms", row(host, "#2"));

        host.tap("address_layout");
        assertEquals("Collins Street Hotel", host.text("accommodation_name"));
        assertEquals("03 9111 4017", host.text("phone"));
        assertEquals(160, ((BitmapDrawable) ((ImageView) host.view("accommodation_image")).getDrawable()).getBitmap().getWidth());
        host.tap("call_btn");
        Intent call = host.outsideIntents.get(host.outsideIntents.size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The phone number goes into the tel: URI with its spaces, exactly as displayed.
        assertEquals("tel:03 9111 4017", call.getDataString());
        host.tap("directions_btn");
        // The directions destination uses three decimals, unlike the four in the parking test's
        // directions URL.
        assertEquals("http://maps.google.com/maps?f=d&daddr=-37.815,144.969", host.outsideIntents.get(host.outsideIntents.size() - 1).getDataString());
    }

    @Test
    public void aFourStarRatingShowsFourStars() {
        Host host = Host.signedIn();
        host.pick("left_drawer", 14);
        host.location(-37.8136, 144.9631);
        assertEquals("Docklands Serviced Apartments", host.text("accommodation_name#3"));
        // Robolectric names a resource-decoded bitmap after its resource, so this description
        // shows which star image was chosen.
        assertEquals("Bitmap for resource:com.zendania.cm:drawable/star_four",
                shadowOf(((BitmapDrawable) ((ImageView) host.view("rating_icon#3")).getDrawable()).getBitmap()).getDescription());
    }

    private static String row(Host host, String which) {
        return host.text("accommodation_name" + which) + " " + host.text("distance" + which);
    }
}
