/*
 * Exercises the travel-time feature through Host from a fixed location, with times and congestion
 * taken from the traffic server. open signs in, sets the fix, opens drawer item 13 and moves the
 * clock on, so list checks see traffic data. rows finds the first ListView under the view pager
 * and keeps the children whose destination_name is not empty; text reads a TextView inside a row.
 * Persistence is checked by calling DestinationProvider.deleteInstance before Host.restart. The
 * smart-address test also compares against the label list held in rapture's member record.
 */
package com.zendania.cm.heretothere;

import static com.zendania.stubs.StandIns.rapture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.zendania.cm.R;
import com.zendania.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HereToThereTest {

    /** Signed in, standing on Swan Street in Richmond, on Here To There once the first traffic pass is in. */
    private static Host open() {
        Host host = Host.signedIn();
        host.location(-37.8248, 144.9901);
        host.pick("left_drawer", 13);
        // Moving the clock on 21 seconds lets the first timed traffic pass run;
        // routeViewOpenedBeforeTheFirstTrafficPassDrawsTheDestination covers the case without this
        // wait.
        host.advance(Duration.ofSeconds(21));
        return host;
    }

    /** Adds a destination from the list page's "add" row, by picking the first suggestion for the address typed. */
    private static void add(Host host, String name, String address, int icon) {
        // The add row follows the destinations, so its position equals their count: with three
        // stored, it is position 3.
        host.pick("h2t_view_pager", DestinationProvider.getInstance(host.app()).getDestinations().size());
        host.tap("search_button");
        host.type("name_value", name);
        host.type("search_src_text", address);
        // Suggestion 0 is taken, so the result depends on the first match for the typed text.
        host.pick("search_src_text", 0);
        // icon is a position in the icon grid; position 1 is checked later as the home icon.
        host.pick("icon_grid_view", icon);
        host.tap("ok_favourites_btn");
    }

    @Test
    public void destinationsShowTravelTimeAndCongestionFromTheTrafficServer() {
        Host host = open();
        List<View> rows = rows(host);
        assertEquals("Melbourne Airport", text(rows.get(0), R.id.destination_name));
        assertEquals("Medium traffic 22min", text(rows.get(0), R.id.conditions) + " " + text(rows.get(0), R.id.duration_value));
        assertEquals("Steady traffic 3min", text(rows.get(1), R.id.conditions) + " " + text(rows.get(1), R.id.duration_value));
        // The spoke page draws each destination's icon on its spoke and "add" buttons on the free ones.
        String spoke = shadowOf(((android.graphics.drawable.BitmapDrawable) ((ImageView) host.view("spoke_image")).getDrawable()).getBitmap()).getDescription();
        assertTrue(spoke, spoke.contains("htt_airport_icon") && spoke.contains("htt_train_station_icon") && spoke.contains("htt_shopping_icon"));
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one counts
        // every occurrence: three add buttons give four pieces.
        assertEquals(3, spoke.split("htt_add_button", -1).length - 1);
    }

    @Test
    public void addDestinationByAddressSearch() {
        Host host = open();
        add(host, "Home", "box hill", 1);
        // The new destination is row 3, after the three that were already there.
        View row = rows(host).get(3);
        assertEquals("Home", text(row, R.id.destination_name));
        // The second address line is expected to begin with a space.
        assertEquals(" Box Hill VIC 3128, Australia", text(row, R.id.destination_address_line2));
        assertEquals("16min", text(row, R.id.duration_value));
        assertEquals(R.drawable.htt_home_icon, shadowOf(((ImageView) row.findViewById(R.id.list_image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void editAndDeleteDestinationsShowOnTheNextStart() {
        Host host = open();
        host.menu("here_to_there_edit");
        ((ListView) host.view("h2t_list")).getChildAt(1).findViewById(R.id.delete_image).performClick();
        host.tap("address_layout");
        host.type("name_value", "Airport");
        host.pick("icon_grid_view", 2);
        host.tap("ok_favourites_btn");
        // ok_favourites_btn is tapped twice: once to confirm the edited destination, and once more
        // on the edit screen itself.
        host.tap("ok_favourites_btn");
        // The app's process ends: its destinations are read again from the phone's storage.
        DestinationProvider.deleteInstance();
        host = Host.restart();
        host.pick("left_drawer", 13);
        List<View> rows = rows(host);
        assertEquals("Airport", text(rows.get(0), R.id.destination_name));
        // Grid position 2 shows as the work icon.
        assertEquals(R.drawable.htt_work_icon, shadowOf(((ImageView) rows.get(0).findViewById(R.id.list_image)).getDrawable()).getCreatedFromResId());
        assertEquals("Chadstone Shopping Centre", text(rows.get(1), R.id.destination_name));
        // Three destinations, minus the one deleted, leaves two rows.
        assertEquals(2, rows.size());
    }

    @Test
    public void avoidingTollsTakesTheLongerWay() {
        Host host = open();
        assertEquals("22min", text(rows(host).get(0), R.id.duration_value));
        // With tolls avoided, the first destination's time goes from 22 to 24 minutes; a second
        // tap restores 22.
        host.tap("tolls");
        assertEquals("24min", text(rows(host).get(0), R.id.duration_value));
        // The button stays enabled after the first tap, so it can be toggled back.
        assertTrue(host.view("tolls").isEnabled());
        host.tap("tolls");
        assertEquals("22min", text(rows(host).get(0), R.id.duration_value));
    }

    @Test
    public void routeViewShowsTheRoadsAndIncidents() {
        Host host = open();
        // Pager position 2 is the route view.
        host.pick("h2t_view_pager", 2);
        host.menu("refresh_menu");
        assertEquals("13", host.text("mins"));
        // Only checks that a last-update time is present, because its value depends on the clock.
        assertFalse(host.text("last_update_hours").isEmpty());
        View pipe = host.view("pipe_map");
        // The view is drawn into an offscreen bitmap of its own size, so the shadow canvas records
        // the texts and bitmaps drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(pipe.getWidth(), pipe.getHeight(), Bitmap.Config.ARGB_8888));
        pipe.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        List<String> texts = new ArrayList<String>();
        // Collects every drawn text in drawing order.
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            texts.add(drawn.getDrawnTextEvent(i).text);
        }
        assertTrue(texts.toString(), texts.contains("Swan Street") && texts.contains("Dandenong Road") && texts.contains("Chadstone Shopping Centre"));
        // The canvas description lists the bitmaps drawn, so the accidents icon shows that an
        // incident was drawn on the route.
        assertTrue(drawn.getDescription(), drawn.getDescription().contains("accidents_icon"));
    }

    @Test
    public void routeViewOpenedBeforeTheFirstTrafficPassDrawsTheDestination() {
        Host host = Host.signedIn();
        host.location(-37.8248, 144.9901);
        host.pick("left_drawer", 13);
        host.pick("h2t_view_pager", 2);
        View pipe = host.view("pipe_map");
        // Math.max(1, …) keeps the bitmap at least 1×1, since the view may not be measured yet and
        // createBitmap refuses a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, pipe.getWidth()), Math.max(1, pipe.getHeight()), Bitmap.Config.ARGB_8888));
        pipe.draw(canvas);
        // With no traffic data yet, the first text drawn is the destination name.
        assertEquals("Chadstone Shopping Centre", shadowOf(canvas).getDrawnTextEvent(0).text);
    }

    @Test
    public void smartAddressesAreKeptOnTheServer() throws Exception {
        // Runs before open, so the asset is in place before the app starts and reads its settings.
        smartAddressesOn();
        Host host = open();
        // The member's server-side labels are listed in document order.
        assertEquals("[Melbourne Airport, Flinders Street Station, Chadstone Shopping Centre]", labels().toString());
        add(host, "Home", "box hill", 1);
        assertEquals("[Melbourne Airport, Flinders Street Station, Chadstone Shopping Centre, Home]", labels().toString());
        host.menu("here_to_there_edit");
        host.tap("address_layout");
        host.type("name_value", "Airport");
        host.tap("ok_favourites_btn");
        ((ListView) host.view("h2t_list")).getChildAt(1).findViewById(R.id.delete_image).performClick();
        // settle lets the delete reach the server before the labels are read back.
        host.settle();
        // The rename replaced the first label and the delete removed the second.
        assertEquals("[Airport, Chadstone Shopping Centre, Home]", labels().toString());
        // Signed in again on another phone: the destinations come from the server, with their icons.
        host.tap("ok_favourites_btn");
        DestinationProvider.deleteInstance();
        host = Host.restart();
        host.pick("left_drawer", 13);
        assertEquals("Home", text(rows(host).get(2), R.id.destination_name));
        // Only checks that some icon drawable was set, not which one.
        assertTrue(((ImageView) rows(host).get(2).findViewById(R.id.list_image)).getDrawable() != null);
    }

    /** Turns settings.properties' hasSmartAddress on for this test's app, by an asset path laid over the app's. */
    private static void smartAddressesOn() throws Exception {
        File zip = File.createTempFile("smart-address", ".zip");
        // deleteOnExit removes the temporary zip when the JVM exits.
        zip.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The entry path puts settings.properties at the asset root of the added path.
            out.putNextEntry(new ZipEntry("assets/settings.properties"));
            out.write("hasSmartAddress=true\n".getBytes("UTF-8"));
        }
        RuntimeEnvironment.getApplication().getAssets().addAssetPath(zip.getPath());
    }

    private static List<String> labels() {
        List<String> labels = new ArrayList<String>();
        // Walks the children of the first smartAddresses element; each child is cast to Element,
        // so the record must hold element children only.
        for (org.w3c.dom.Node label = rapture.member("3100001").getElementsByTagName("smartAddresses").item(0).getFirstChild();
                label != null; label = label.getNextSibling()) {
            labels.add(((org.w3c.dom.Element) label).getElementsByTagName("label").item(0).getTextContent());
        }
        return labels;
    }

    /** The rows the list page shows. */
    private static List<View> rows(Host host) {
        ViewGroup list = listIn(host.view("h2t_view_pager"));
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every child must contain a destination_name TextView; children where it is empty are
            // not counted.
            if (!text(list.getChildAt(i), R.id.destination_name).isEmpty()) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static ListView listIn(View v) {
        // Depth-first: descent stops once v is a ListView or is not a ViewGroup, and the first
        // ListView found in child order is returned.
        for (int i = 0; !(v instanceof ListView) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        // Returns v itself when it is a ListView, and null for any other leaf.
        return v instanceof ListView ? (ListView) v : null;
    }

    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }
}
