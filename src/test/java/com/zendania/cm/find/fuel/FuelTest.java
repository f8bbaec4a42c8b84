/*
 * Checks the fuel finder through Host for two members: an ordinary signed-in one, and one whose
 * second search is refused. The first result is always read through row, which joins the station
 * name, price and distance texts into one string. The first test changes the sort and fuel type in
 * the filter dialog, then moves the search centre to a searched place.
 */
package com.zendania.cm.find.fuel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zendania.cm.find.parking.ParkingTest;
import com.zendania.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Live Fuel around the phone's fix or a searched place, from the stations seeded in rapture-find.xml. */
@RunWith(RobolectricTestRunner.class)
public class FuelTest {

    @Test
    public void stationsNearTheFixThenFilteredThenAroundASearchedPlace() {
        Host host = Host.signedIn();
        host.pick("left_drawer", 8);
        host.location(-37.8136, 144.9631);
        assertEquals("Closest, Unleaded Petrol, Any", host.text("search_options"));
        assertEquals("Shell Southbank 189.9c 1.0kms", row(host));
        assertEquals(10, ParkingTest.mapMarkers(host));

        host.menu("filter_menu");
        // Item 0 of the fuel type spinner is the one the summary below shows as Diesel.
        host.pick("fuel_type_spinner", 0);
        host.tap("btn_cheapest");
        host.tap("ok_filter_btn");
        assertEquals("Cheapest, Diesel, Any", host.text("search_options"));
        assertEquals("7-Eleven Footscray 186.9c 5.8kms", row(host));

        host.menu("location_search");
        host.type("search_src_text", "footscray station");
        host.pick("search_src_text", 1);
        // This is the same station as after filtering, but it is now 0.3 km away instead of 5.8
        // km, because distance is measured from the searched place rather than the fix.
        assertEquals("7-Eleven Footscray 186.9c 0.3kms", row(host));
    }

    @Test
    public void aMemberOverTheDailyLimitIsToldSo() {
        Host host = Host.start();
        host.type("membership_no", "3100060");
        host.type("password", "limited60");
        host.tap("btn_login");
        host.pick("left_drawer", 8);
        host.location(-37.8136, 144.9631);
        assertEquals("Shell Southbank 189.9c 1.0kms", row(host));

        host.menu("filter_menu");
        // This member's first search succeeded; applying the filter sends another search, and that
        // one gets the limit error.
        host.tap("ok_filter_btn");
        assertEquals("Live Fuel limit reached", host.text("txt_fuel_error_title"));
        host.tap("txt_fuel_ok");
        assertNotNull("back on the main screen", host.view("btn_1"));
    }

    private static String row(Host host) {
        return host.text("station_name") + " " + host.text("price") + " " + host.text("distance");
    }
}
