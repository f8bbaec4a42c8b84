package com.zendania.cm.carhealth;

import static com.zendania.stubs.StandIns.rapture;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendania.cm.R;
import com.zendania.cm.bluetooth.DongleTest;
import com.zendania.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Car Health, jobs 32 and 33: the dongle stand-in (stubs/data/dongle.xml) is set up and connected, its first status read
 * (sensors, engine light, fault codes) goes to the server and to the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CarHealthTest {

    /** Connects the dongle, lets the scheduler read the car's status (a sensor read takes 1.5 s), opens Car Health. */
    private static Host carHealth() {
        Host host = DongleTest.connected();
        host.advance(Duration.ofSeconds(5));
        host.advance(Duration.ofMinutes(1));
        host.pick("left_drawer", 4);
        return host;
    }

    /** A list's rows as the user reads them, the given text fields of each joined by spaces. */
    private static List<String> rows(Host host, String listId, int... ids) {
        ListView list = (ListView) host.view(listId);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder text = new StringBuilder();
            for (int id : ids) {
                text.append(text.length() > 0 ? " " : "").append(((TextView) row.findViewById(id)).getText());
            }
            rows.add(text.toString());
        }
        return rows;
    }

    /** The member's elements of this name on the server, each as the text of the given children joined by "=". */
    private static List<String> stored(String name, String... children) {
        List<String> found = new ArrayList<String>();
        NodeList elements = rapture.member("3100001").getElementsByTagName(name);
        for (int i = 0; i < elements.getLength(); i++) {
            StringBuilder text = new StringBuilder();
            for (String child : children) {
                text.append(text.length() > 0 ? "=" : "").append(((Element) elements.item(i)).getElementsByTagName(child).item(0).getTextContent());
            }
            found.add(text.toString());
        }
        return found;
    }

    @Test
    public void statusTabShowsTheSensorsAndTheLitEngineLight() {
        Host host = carHealth();
        assertEquals("[257=ON, 1280=88.5C, 12032=62.4%, 16896=12.6v, 8448=Not available, 3840=Not available]",
                stored("pid", "name", "value").toString());
        assertEquals("On", host.text("mil_status"));
        assertEquals("Your car needs attention.", host.text("car_status_summary_2"));
        assertEquals("[Engine coolant temperature 88.5C, Fuel level 62.4%, Battery voltage 12.6v]",
                rows(host, "pid_list", R.id.pid_description, R.id.pid_value).toString());
    }

    @Test
    public void faultTabShowsTheConfirmedCodesWithDescriptionsAndHelp() {
        Host host = carHealth();
        assertEquals("[P0301, P0420, P0171]", stored("diagnostic", "code").toString());
        assertEquals("2 fault codes", host.text("dtc_count_summary"));
        assertEquals("[P0301 Cylinder 1 misfire detected, P0420 Catalyst system efficiency below threshold]",
                rows(host, "dtcList", R.id.faultCode, R.id.description).toString());
        host.tap("call_button");
        Intent call = host.outsideIntents.get(host.outsideIntents.size() - 1);
        assertEquals(Intent.ACTION_CALL + " tel:131111", call.getAction() + " " + call.getData());
        host.tap("auto_care_button");
        Intent browse = host.outsideIntents.get(host.outsideIntents.size() - 1);
        assertEquals(Intent.ACTION_VIEW + " https://autocare.racv.example/", browse.getAction() + " " + browse.getData());
    }

    /** The read's waits between its requests to the dongle leave the phone's main thread free: no phone time passes inside them. */
    @Test
    public void statusReadDoesNotStopThePhonesMainThread() {
        Host host = DongleTest.connected();
        long start = SystemClock.uptimeMillis();
        host.advance(Duration.ofSeconds(5)); // the scheduler's first tick starts the read
        assertEquals(start + 5000, SystemClock.uptimeMillis());
    }

    /** Before the dongle tells which sensors the user sees, the sensors stored at the last read show. */
    @Test
    public void storedSensorsShowAfterARestartAwayFromTheCar() {
        carHealth().dongleInRange(false);
        Host host = Host.restart();
        host.pick("left_drawer", 4);
        assertEquals("[Engine coolant temperature 88.5C, Fuel level 62.4%, Battery voltage 12.6v]",
                rows(host, "pid_list", R.id.pid_description, R.id.pid_value).toString());
    }
}
