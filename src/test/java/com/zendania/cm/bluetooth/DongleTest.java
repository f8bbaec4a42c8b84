/*
 * Drives the app through a signed-in Host under Robolectric to check Bluetooth dongle setup,
 * device search, the connection status and the scheduled reads that send trips and ignition events
 * to the server. setUp walks the setup screens, and connected() restarts the app on top of that
 * setup so the scheduler connects; CarHealthTest reuses connected(). Time moves only through
 * host.advance, so the order of advance calls in a test decides which scheduled read has run. The
 * assertions read back what rapture holds for member 3100001: text at an element path, events of a
 * type, and how many requests of a name arrived.
 */
package com.zendania.cm.bluetooth;

import static com.zendania.stubs.StandIns.rapture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendania.cm.DeviceSettingsActivity;
import com.zendania.cm.R;
import com.zendania.host.Host;
import com.zendania.stubs.Dongle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Bluetooth OBD dongle, jobs 29 to 31, 34 and 35, from the start command as seeded member 3100001, with the dongle
 * stand-in (stubs/data/dongle.xml) paired and in range. The app's scheduler checks its intervals against the phone's clock:
 * after it connects, its first 5-second tick reads the car's status, the next its trips, the next the engine's RPM.
 */
@RunWith(RobolectricTestRunner.class)
public class DongleTest {

    /** Signs in, sets the dongle up from the status icon and picks the idle type (row of the device settings list). */
    public static Host setUp(int idleType) {
        Host host = Host.signedIn();
        host.menu("bt_status");
        host.tap("continue_btn");
        // Row 0 picks the dongle from the device list. The second pick on the same list id lands
        // on the device settings list that follows, so idleType is a row index there, with 0 as
        // its first row.
        host.pick("list", 0);
        host.pick("list", idleType);
        host.tap("continue_btn");
        return host;
    }

    /** Sets the dongle up, then starts the app again: the scheduler connects to it. */
    public static Host connected() {
        // The Host returned by setUp is dropped. Host.restart gives a fresh Host on the restarted
        // app, and the stored setup is what lets the scheduler connect.
        setUp(0);
        return Host.restart();
    }

    static String status(Host host) {
        // The connection state shows as the title of the bt_status menu item, such as "Device
        // connected" or "Bluetooth is off".
        return host.menu().findItem(R.id.bt_status).getTitle().toString();
    }

    /**
     * Walks the slash-separated path one name at a time, each step taking the first descendant of
     * that name under the previous element. For example, "connectedDevice/isConnected" takes the
     * member's first connectedDevice, then that element's first isConnected.
     */
    private static String stored(String path) {
        Element element = rapture.member("3100001");
        for (String name : path.split("/")) {
            // When a step finds nothing, item(0) gives null and the next step's call throws
            // NullPointerException. So only a missing last name makes this method return null.
            element = (Element) element.getElementsByTagName(name).item(0);
        }
        return element == null ? null : element.getTextContent();
    }

    /**
     * Collects "lat,lon" of each event element whose eventType text equals type, in document
     * order. An event lacking eventType, lat or lon throws here, because item(0) is then null.
     */
    private static List<String> events(String type) {
        List<String> found = new ArrayList<String>();
        NodeList events = rapture.member("3100001").getElementsByTagName("event");
        for (int i = 0; i < events.getLength(); i++) {
            Element event = (Element) events.item(i);
            if (type.equals(event.getElementsByTagName("eventType").item(0).getTextContent())) {
                found.add(event.getElementsByTagName("lat").item(0).getTextContent() + ","
                        + event.getElementsByTagName("lon").item(0).getTextContent());
            }
        }
        return found;
    }

    /** The Drive Log list's trips as the user reads them (but the start time, local): "distance duration type". */
    private static List<String> trips(Host host) {
        // Each row is built from the adapter rather than read from the list's children, so rows
        // off screen count too.
        ListView list = (ListView) host.view("tripList");
        List<String> trips = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder text = new StringBuilder();
            // Only distance, duration and tripType are read. A field that is absent or not VISIBLE
            // is skipped, so a row showing none of them gives an empty string.
            for (int id : new int[] {R.id.distance, R.id.duration, R.id.tripType}) {
                TextView field = row.findViewById(id);
                if (field != null && field.getVisibility() == View.VISIBLE) {
                    text.append(text.length() > 0 ? " " : "").append(field.getText());
                }
            }
            trips.add(text.toString());
        }
        return trips;
    }

    /**
     * Counts entries of rapture.received that equal name exactly; addTrips is counted this way to
     * see how many trip uploads arrived.
     */
    private static int count(String name) {
        int n = 0;
        for (String received : rapture.received) {
            n += received.equals(name) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void setUpFindsTheDongleAndGivesItANewPassword() {
        Host host = Host.signedIn();
        host.menu("bt_status");
        host.tap("continue_btn");
        ListView devices = (ListView) host.view("list");
        assertEquals("OBD Car Unit\n00:1D:A5:68:98:8B", devices.getAdapter().getItem(0));
        host.pick("list", 0);
        assertEquals("Your device is set up and connected.", host.toast());
        assertEquals(DeviceSettingsActivity.class, host.top().getClass());
        // The same password on the dongle and on the server shows it was both written to the
        // device and recorded, with confirmationStatus true.
        assertEquals("3456", Dongle.get().password());
        assertEquals("3456", stored("devicePasswordDetails/devicePassword"));
        assertEquals("true", stored("devicePasswordDetails/confirmationStatus"));
        assertEquals("DL00123456", stored("deviceSerialNumber"));
    }

    @Test
    public void deviceSearchOpensOnAPhoneWithoutBluetooth() {
        Host host = Host.signedIn();
        ShadowBluetoothAdapter.setIsBluetoothSupported(false); // Robolectric's resetter sets it back after the test
        host.menu("bt_status");
        host.tap("continue_btn");
        // Without Bluetooth support the device search screen still opens.
        assertEquals(BluetoothDiscoveryActivity.class, host.top().getClass());
    }

    @Test
    public void deviceSearchListsTheDongleOnceBluetoothIsTurnedOnWhenAsked() {
        // Bluetooth is turned off in one app run before restarting. Setup therefore starts with
        // Bluetooth off, and the enable request is then answered with RESULT_OK.
        Host.signedIn().bluetooth(false);
        Host host = Host.restart();
        host.menu("bt_status");
        host.tap("continue_btn");
        host.bluetooth(true);
        host.answer(Activity.RESULT_OK);
        ListView devices = (ListView) host.view("list");
        assertEquals("OBD Car Unit\n00:1D:A5:68:98:8B", devices.getAdapter().getItem(0));
    }

    @Test
    public void statusIconShowsConnectedOutOfRangeAndBluetoothOffFromTheFirstSetUpOn() {
        // setUp without the restart still connects on the first 5-second tick.
        Host host = setUp(0);
        host.advance(Duration.ofSeconds(5));
        assertEquals("Device connected", status(host));
        assertEquals("true", stored("connectedDevice/isConnected"));
        // Going out of range shows only after the next tick, while coming back into range and
        // turning Bluetooth off change the title at once, with no time advanced.
        host.dongleInRange(false);
        host.advance(Duration.ofSeconds(5));
        assertEquals("Device not in range", status(host));
        host.dongleInRange(true);
        assertEquals("Device connected", status(host));
        host.bluetooth(false);
        assertEquals("Bluetooth is off", status(host));
    }

    @Test
    public void turningBluetoothOnWhenAskedConnectsTheDongle() {
        Host host = setUp(0);
        host.bluetooth(false);
        host = Host.restart();
        host.bluetooth(true);
        // After the restart the app asks to turn Bluetooth on; accepting and one tick are enough
        // to connect.
        host.answer(Activity.RESULT_OK);
        host.advance(Duration.ofSeconds(5));
        assertEquals("Device connected", status(host));
    }

    @Test
    public void tripsReachDriveLogOnce() {
        Host host = connected();
        // A tick, a minute, then another tick reach the trips read, as the single addTrips counted
        // below shows.
        host.advance(Duration.ofSeconds(5));
        host.advance(Duration.ofMinutes(1));
        host.advance(Duration.ofSeconds(5));
        assertEquals(1, count("addTrips"));
        // The first keyValueItem's value holds the trip index 4. After the restart the dongle
        // hears "trip 4", matching it.
        assertEquals("4", stored("keyValues/keyValueItem/value"));
        // started again, the app reads on from the trip index the server moved on: no trip is sent twice
        host = Host.restart();
        host.advance(Duration.ofSeconds(5));
        host.advance(Duration.ofMinutes(1));
        host.advance(Duration.ofSeconds(5));
        // The count is over both runs, so still 1 means the second run's trips read sent no new
        // addTrips.
        assertEquals(1, count("addTrips"));
        assertTrue(Dongle.get().heard.contains("trip 4"));
        // Drawer row 5 opens Drive Log. Cancelling the dialog it shows and settling leave the trip
        // list ready to read.
        host.pick("left_drawer", 5);
        ShadowDialog.getLatestDialog().cancel();
        host.settle();
        List<String> trips = trips(host);
        // The uploaded trip appears exactly once, not once per run.
        assertEquals(1, Collections.frequency(trips, "24.6km 0hrs31mins Private"));
        assertTrue(trips.contains("5.3km 0hrs11mins Private"));
    }

    @Test
    public void ignitionOnAndOffReachTheServerWithThePosition() {
        Host host = connected();
        host.advance(Duration.ofSeconds(5));
        host.advance(Duration.ofMinutes(1));
        host.advance(Duration.ofSeconds(5));
        host.location(-37.8136, 144.9631); // a fresh fix: the app takes none older than 30 s
        host.ignition(true);
        host.advance(Duration.ofSeconds(5));
        // Only the IgnitionOn count is checked. IgnitionOff is checked with the position given by
        // the fix set just before its tick.
        assertEquals(1, events("IgnitionOn").size());
        host.ignition(false);
        host.location(-37.8136, 144.9631);
        host.advance(Duration.ofSeconds(5));
        assertEquals("[-37.8136,144.9631]", events("IgnitionOff").toString());
    }

    @Test
    public void idleTypeReachesTheDongleAtTheNextConnection() {
        // Idle type row 2 reaches the dongle and reads back as its engine type "Hybrid".
        setUp(2);
        assertEquals("Hybrid", Dongle.get().engineType());
    }
}
