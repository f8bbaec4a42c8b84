/*
 * Checks the parking finder through Host and provides mapMarkers, which the fuel and travel-info
 * tests also use to count pins. The test sorts by closest, then switches to cheapest with item 1
 * of the filter menu. It then opens a car park's details, reads its hours and rates tabs, and
 * checks the directions intent. mapMarkers takes the fragment in content_frame of the top activity
 * and searches its child fragments depth-first for a SupportMapFragment.
 */
package com.zendania.cm.find.parking;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.SupportMapFragment;
import com.zendania.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Live Parking around the phone's fix in Melbourne's CBD, from the car parks seeded in rapture-find.xml. */
@RunWith(RobolectricTestRunner.class)
public class ParkingTest {

    @Test
    public void carParksNearTheFixClosestOrCheapestWithHoursRatesAndDirections() {
        Host host = Host.signedIn();
        host.pick("left_drawer", 9);
        host.location(-37.8136, 144.9631);
        // Fewer than ten within 1 km: the app asks again for 3 km, where ten of the twelve are.
        assertEquals("Closest, price for 2 hours", host.text("search_options"));
        assertEquals("Bourke Street Car Park", host.text("station_name"));
        assertEquals("$24.00 0.2kms", host.text("price") + " " + host.text("distance"));
        assertEquals(10, mapMarkers(host));

        host.menu("filter_menu", 1);
        assertEquals("Cheapest, price for 2 hours", host.text("search_options"));
        assertEquals("Richmond Station Car Park", host.text("station_name"));
        assertEquals("$6.00 2.7kms", host.text("price") + " " + host.text("distance"));

        host.tap("address_layout");
        assertEquals(ParkingDetailsActivity.class, host.top().getClass());
        assertEquals("Every day 00:00 - 23:59", host.text("time_period") + " " + host.text("time"));
        host.tab(1);
        assertEquals("Casual", host.text("rate_name"));
        // The "#2" suffix reads a later time_period view than the one read for the hours above.
        assertEquals("Each hour $3.00", host.text("time_period#2") + " " + host.text("rate"));
        host.tap("btn_navigate");
        Intent directions = host.outsideIntents.get(host.outsideIntents.size() - 1);
        assertEquals("http://maps.google.com/maps?f=d&daddr=-37.8245,144.9905", directions.getDataString());
    }

    /** The pins on the map page of the feature shown (parking, fuel, travel info): the markers of its map. */
    public static int mapMarkers(Host host) {
        // This requires the top activity to be a FragmentActivity with a fragment in
        // content_frame; otherwise the cast or the next line throws.
        Fragment search = ((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentById(com.zendania.cm.R.id.content_frame);
        // If no map fragment is found, map returns null and this line throws, so the test fails
        // rather than counting zero pins.
        return map(search.getChildFragmentManager().getFragments()).getMap().getMarkers().size();
    }

    private static SupportMapFragment map(List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            // A map fragment is returned at once; a null or not-yet-added fragment is skipped; any
            // other fragment has its own children searched recursively.
            SupportMapFragment found = fragment instanceof SupportMapFragment ? (SupportMapFragment) fragment
                    : fragment == null || !fragment.isAdded() ? null : map(fragment.getChildFragmentManager().getFragments());
            if (found != null) {
                return found;
            }
        }
        // Null means no fragment in this list, or anywhere beneath it, is a SupportMapFragment.
        return null;
    }
}
