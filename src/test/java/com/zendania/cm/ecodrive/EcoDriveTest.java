/*
 * Checks the Eco Drive screen of member 3100001: the green driving and driver behaviour pages,
 * each across its last trip, last week and all time period tabs. page() finds the page whose
 * StatsTable title matches, and find() with id() looks views up by resource name within that page.
 * After a period tab is clicked, one second of time passes before anything is read. figures() then
 * turns the chosen ec_row_N rows into "value unit" text for comparison.
 */
package com.zendania.cm.ecodrive;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.zendania.cm.ecodrive.widgets.StatsTable;
import com.zendania.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Eco Drive (jobs 27-28) of member 3100001: the stand-in computes the figures from the driving totals seeded in
 * rapture-cardetails.xml and ranks them against the other seeded members.
 */
@RunWith(RobolectricTestRunner.class)
public class EcoDriveTest {

    @Test
    public void greenDrivingShowsLastTripSevenDaysAndAllTime() {
        Host host = Host.signedIn();
        host.pick("left_drawer", 6);
        View page = page(host.root(), "Green driving");
        assertEquals("Rank 2 of 5 (All cars)", rank(page));
        // Green driving is checked on rows 5 to 8 of its table, while driver behaviour uses rows 1
        // to 4.
        assertEquals("175 g/km, 3.2 kg, 18.4 km, 0 h 27 min", figures(page, 5, 6, 7, 8));
        period(host, page, "ec_gd_last_week_tab");
        assertEquals("Rank 2 of 4 (All cars)", rank(page));
        assertEquals("175 g/km, 25.0 kg, 15.8 km, 0 h 26 min", figures(page, 5, 6, 7, 8));
        period(host, page, "ec_gd_all_time_tab");
        assertEquals("Rank 2 of 5 (All cars)", rank(page));
        assertEquals("178 g/km, 689.5 kg, 18.3 km, 0 h 28 min", figures(page, 5, 6, 7, 8));
    }

    @Test
    public void driverBehaviourShowsLastTripSevenDaysAndAllTime() {
        Host host = Host.signedIn();
        host.pick("left_drawer", 6);
        host.tab(1);
        View page = page(host.root(), "Driver behaviour");
        assertEquals("5", rating(page));
        assertEquals("1 Total, 0 Total, 0 h 27 min, 41 km/h", figures(page, 1, 2, 3, 4));
        period(host, page, "ec_gd_last_week_tab");
        assertEquals("6", rating(page));
        assertEquals("4 Total, 2 Total, 0 h 48 min, 37 km/h", figures(page, 1, 2, 3, 4));
        period(host, page, "ec_gd_all_time_tab");
        assertEquals("7", rating(page));
        assertEquals("61 Total, 37 Total, 3 h 4 min, 39 km/h", figures(page, 1, 2, 3, 4));
        ((Spinner) find(page, "ec_row_1").findViewById(id(page, "ec_attr_unit"))).setSelection(1);
        // Choosing the second unit on row 1 switches its figure to a rate, shown as "0.02 per km".
        host.settle();
        assertEquals("0.02 per km", figures(page, 1));
    }

    @Test
    public void periodTabsStayEdgeToEdgeWhenTheMiddleOneIsActive() {
        Host host = Host.signedIn();
        host.pick("left_drawer", 6);
        View page = page(host.root(), "Green driving");
        period(host, page, "ec_gd_last_week_tab");
        View first = find(page, "ec_gd_last_trip_tab");
        View middle = find(page, "ec_gd_last_week_tab");
        // The first tab starts at the left edge and ends where the middle one begins, and the
        // middle one is laid out at its measured width.
        assertEquals(0, first.getLeft());
        assertEquals(middle.getLeft(), first.getRight());
        assertEquals(middle.getWidth(), middle.getMeasuredWidth());
    }

    /** The tab page whose figures table has this title. */
    private static View page(View view, String title) {
        // A StatsTable's first child is its title TextView, and the page is the table's
        // grandparent, so this depends on that nesting.
        if (view instanceof StatsTable && ((TextView) ((StatsTable) view).getChildAt(0)).getText().toString().equals(title)) {
            return (View) view.getParent().getParent();
        }
        // Children are searched in order, depth first. A view that is not a ViewGroup ends the
        // loop, and null means no table had the title.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View page = page(((ViewGroup) view).getChildAt(i), title);
            if (page != null) {
                return page;
            }
        }
        return null;
    }

    private static void period(Host host, View page, String tab) {
        find(page, tab).performClick();
        // One second of advanced time lets the tab's change reach the views before they are read.
        host.advance(Duration.ofSeconds(1));
    }

    /** The rank the green-driving page shows under its image. */
    private static String rank(View page) {
        // The rank is the selected view of the Spinner that is the image area's fourth child.
        return ((TextView) ((Spinner) ((ViewGroup) find(page, "ec_gd_image_area")).getChildAt(3)).getSelectedView()).getText().toString();
    }

    /** The rating the driver-behaviour page shows on its trophy. */
    private static String rating(View page) {
        // The rating is the text of the image area's third child.
        return ((TextView) ((ViewGroup) find(page, "ec_gd_image_area")).getChildAt(2)).getText().toString();
    }

    /** The shown rows (ec_row_N) as "value unit", joined by ", ". */
    private static String figures(View page, int... rows) {
        StringBuilder out = new StringBuilder();
        for (int row : rows) {
            // Each row's first child holds its cells. Cell 0 is skipped, and every other cell adds
            // a Spinner's selected item or a TextView's text, joined by spaces.
            ViewGroup cells = (ViewGroup) ((ViewGroup) find(page, "ec_row_" + row)).getChildAt(0);
            out.append(out.length() > 0 ? ", " : "");
            for (int i = 1; i < cells.getChildCount(); i++) {
                View cell = cells.getChildAt(i);
                CharSequence text = cell instanceof Spinner ? ((Spinner) cell).getSelectedItem().toString() : ((TextView) cell).getText();
                out.append(i > 1 ? " " : "").append(text);
            }
        }
        return out.toString();
    }

    private static View find(View page, String idName) {
        return page.findViewById(id(page, idName));
    }

    private static int id(View page, String idName) {
        // Resolves the id by resource name in the app's package; getIdentifier returns 0 for a
        // name it does not know.
        return page.getResources().getIdentifier(idName, "id", page.getContext().getPackageName());
    }
}
