/*
 * Checks Drive Log for member 3100001: the trip list grouped by day, the summary, filters, trip
 * detail, trip types, the odometer and CSV export. Rows are read through the list adapter into
 * plain strings, and day headings are built from today's date, so the expected lists hold on any
 * run day. Each change is checked both in what rapture stores for the member and in what the
 * screens show afterwards. Most tests start from openDriveLog, while the first test opens the
 * drawer itself to check the odometer advice.
 */
package com.zendania.cm.drivelog;

import static com.zendania.stubs.StandIns.rapture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zendania.cm.R;
import com.zendania.cm.heretothere.Destination;
import com.zendania.cm.heretothere.DestinationProvider;
import com.zendania.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Drive Log, jobs 17 to 23, from the start command as seeded member 3100001 (stubs/data/rapture-drivelog.xml). */
@RunWith(RobolectricTestRunner.class)
public class DriveLogTest {

    /** Signs in and opens Drive Log from the drawer; closes the odometer advice that the first load shows. */
    private static Host openDriveLog() {
        Host host = Host.signedIn();
        host.pick("left_drawer", 5);
        // back() closes the odometer advice dialog, so later steps act on the list itself.
        host.back();
        return host;
    }

    /** The list's rows as the user reads them: a day heading, or "time distance duration type". */
    private static List<String> rows(Host host, String listId, int... ids) {
        ListView list = (ListView) host.view(listId);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<String>();
        // Rows come from the adapter, so rows off screen count too. An id missing from a row is
        // skipped, so a heading row gives just its date and a trip row just its trip fields.
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            StringBuilder text = new StringBuilder();
            for (int id : ids) {
                TextView field = row.findViewById(id);
                if (field != null) {
                    text.append(text.length() > 0 ? " " : "").append(field.getText());
                }
            }
            rows.add(text.toString());
        }
        return rows;
    }

    private static List<String> trips(Host host) {
        // With date_heading first, a heading row reads as the day alone and a trip row as "time
        // distance duration type".
        return rows(host, "tripList", R.id.date_heading, R.id.startTime, R.id.distance, R.id.duration, R.id.tripType);
    }

    /** A day heading of the list, e.g. "Dec 07, 2026". */
    private static String day(int daysAgo) {
        // Uses today's date and the default locale. For example, day(1) is yesterday in MMM dd,
        // yyyy form.
        return LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("MMM dd, yyyy"));
    }

    private static Element stored(String name) {
        // The first element of this name anywhere in the member, or null when there is none, which
        // the cleared odometer check relies on.
        return (Element) rapture.member("3100001").getElementsByTagName(name).item(0);
    }

    private static String text(Element element, String name) {
        NodeList found = element.getElementsByTagName(name);
        // Gives null instead of throwing when the child is missing, so trip() passes over trips
        // without a tripId.
        return found.getLength() == 0 ? null : found.item(0).getTextContent();
    }

    /**
     * Searches the first tripLog's trips in order for a matching tripId, and returns null when
     * none matches.
     */
    private static Element trip(String id) {
        NodeList trips = stored("tripLog").getElementsByTagName("trip");
        for (int i = 0; i < trips.getLength(); i++) {
            if (id.equals(text((Element) trips.item(i), "tripId"))) {
                return (Element) trips.item(i);
            }
        }
        return null;
    }

    @Test
    public void listsLastMonthsTripsByDayWithSummaryAndOdometerAdvice() {
        Host host = Host.signedIn();
        host.pick("left_drawer", 5);
        // The first load shows the odometer advice text as the dialog's message.
        assertEquals(host.app().getString(R.string.odo_setup_text),
                ((TextView) host.root().findViewById(android.R.id.message)).getText().toString());
        host.back();

        assertEquals(host.app().getString(R.string.all_types), host.text("filter_type"));
        // Days run newest first, and within a day the later trip comes first. The eight trips here
        // match totalTrips below.
        assertEquals(Arrays.asList(
                day(1), "08:10 am 6.5km 0hrs21mins Commute",
                day(3), "09:00 am 23.5km 0hrs32mins Private",
                day(10), "03:20 pm 25.1km 0hrs50mins Business", "07:50 am 24.3km 0hrs45mins Business",
                day(18), "12:30 pm 17.9km 0hrs38mins Private", "10:15 am 18.2km 0hrs41mins Private",
                day(25), "05:40 pm 6.6km 0hrs25mins Commute", "08:05 am 6.4km 0hrs22mins Commute"), trips(host));

        host.menu("drive_log_summary");
        assertEquals("8", host.text("totalTrips"));
        // 128.5 is the sum of the eight distances: 6.5+23.5+25.1+24.3+17.9+18.2+6.6+6.4. Likewise
        // the minutes 21+32+50+45+38+41+25+22 give 274, shown as 4hrs 34mins.
        assertEquals("128.5km", host.text("totalDistance"));
        assertEquals("4hrs 34mins 0s", host.text("totalDuration"));
    }

    @Test
    public void filtersByDatesAndType() {
        Host host = openDriveLog();
        host.menu("drive_log_filter");
        host.pick("tripTypeSpinner", 0); // Private
        host.tap("editDateButton");
        // Moving the start back 50 days brings in the trip from 45 days ago, which the first list
        // leaves out. updateDate takes a zero-based month, hence the minus one.
        LocalDate from = LocalDate.now().minusDays(50);
        ((DatePicker) host.view("startDatePicker")).updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        host.tap("okBtn");
        host.tap("ok_favourites_btn");

        assertEquals("Private", host.text("filter_type"));
        DateTimeFormatter picked = DateTimeFormatter.ofPattern("d MMM yyyy");
        // The picked range reads in d MMM yyyy form, from the start date to today.
        assertEquals(from.format(picked) + " - " + LocalDate.now().format(picked), host.text("filter_date"));
        assertEquals(Arrays.asList(
                day(3), "09:00 am 23.5km 0hrs32mins Private",
                day(18), "12:30 pm 17.9km 0hrs38mins Private", "10:15 am 18.2km 0hrs41mins Private",
                day(45), "02:00 pm 9.8km 0hrs30mins Private"), trips(host));
    }

    @Test
    public void detailShowsBothAddressesLabelledWithANearbySavedDestination() {
        Host host = openDriveLog();
        Destination home = new Destination();
        home.setName("Home");
        home.setLatitude(-37.8144); // about 40 m from 12 Collins Street in the gazetteer
        home.setLongitude(144.9734);
        DestinationProvider.getInstance(host.app()).addDestination(home);

        // Row 1 is the first trip, since row 0 is its day heading. The depart address gets the
        // nearby saved destination's name as its first line.
        host.pick("tripList", 1);

        assertEquals("Home\n12 Collins Street,\nMelbourne,\nVIC.\n3000", host.text("depart_from"));
        assertEquals("1 Swan Street,\nRichmond,\nVIC.\n3121", host.text("destination"));
        assertEquals("45281", host.text("start_odometer_value"));
        assertEquals("45288", host.text("end_odometer_value"));
    }

    @Test
    public void changingATripsTypeIsStoredAndShownOnReload() {
        Host host = openDriveLog();
        host.pick("tripList", 1);
        host.menu("drive_log_detail_edit");
        host.pick("tripTypeSpinner", 1); // Business
        host.tap("ok_btn");

        // Trip 10 is the one behind list row 1, and tripTypeId 2 is Business, the spinner's second
        // entry.
        assertEquals("2", text(trip("10"), "tripTypeId"));
        assertEquals("08:10 am 6.5km 0hrs21mins Business", trips(host).get(1));
    }

    @Test
    public void addsRenamesAndSetsTheDefaultTripType() {
        Host host = openDriveLog();
        host.menu("drive_log_filter");
        host.pick("tripTypeSpinner", 0); // Private
        host.tap("ok_favourites_btn");
        host.menu("manage_trips");
        host.menu("drive_log_trip_type_edit");
        // One ok_btn saves all three changes: Family is added as a new type, the type in
        // trip_type_edit_text is renamed to Personal (stored as id 1), and the second row is made
        // the default.
        host.type("add_trip_type_edit_text", "Family");
        host.tap("addTripBtn");
        host.type("trip_type_edit_text", "Personal");
        ((ListView) host.view("tripTypeList")).getChildAt(1).findViewById(R.id.radioButtonDefault).performClick();
        host.tap("ok_btn");
        // The list, still filtered to the first type, now shows it as Personal.
        assertEquals(Arrays.asList(
                day(3), "09:00 am 23.5km 0hrs32mins Personal",
                day(18), "12:30 pm 17.9km 0hrs38mins Personal", "10:15 am 18.2km 0hrs41mins Personal"), trips(host));

        NodeList types = stored("tripTypes").getElementsByTagName("tripType");
        List<String> stored = new ArrayList<String>();
        for (int i = 0; i < types.getLength(); i++) {
            Element type = (Element) types.item(i);
            stored.add(text(type, "id") + " " + text(type, "name") + " " + text(type, "isDefault"));
        }
        // The new type gets id 4 after the three existing ones. Only Business has isDefault true
        // after the radio click.
        assertEquals(Arrays.asList("1 Personal false", "2 Business true", "3 Commute false", "4 Family false"), stored);

        host.menu("manage_trips");
        assertEquals(Arrays.asList("Personal", "Business", "Commute", "Family"), rows(host, "tripTypeList", R.id.tripTypeText));
        RadioButton business = ((ListView) host.view("tripTypeList")).getChildAt(1).findViewById(R.id.radioButtonDefault);
        assertTrue(business.isChecked());
    }

    @Test
    public void setsAndClearsTheOdometer() {
        Host host = openDriveLog();
        host.menu("manage_trips");
        assertEquals("45150", host.text("odometer_value_no_edit"));
        host.menu("drive_log_trip_type_edit");
        host.type("odometer_value", "46000");
        host.tap("ok_btn");
        // The stored odoValue is the typed value times 1000, so 46000 becomes 46000000.
        assertEquals("46000000", text(stored("odometer"), "odoValue"));

        host.menu("manage_trips");
        assertEquals("46000", host.text("odometer_value_no_edit"));
        host.menu("drive_log_trip_type_edit");
        host.type("odometer_value", "");
        host.tap("ok_btn");
        // Clearing the field removes the odometer element rather than storing an empty value.
        assertNull(stored("odometer"));

        host.menu("manage_trips");
        assertEquals("", host.text("odometer_value_no_edit"));
    }

    @Test
    public void emailsTheListedTripsAsCsv() throws Exception {
        Host host = openDriveLog();
        host.menu("drive_log_email");

        Intent email = host.outsideIntents.get(host.outsideIntents.size() - 1);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        assertEquals("Drive Log CSV " + LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MMM-yyyy")),
                email.getStringExtra(Intent.EXTRA_SUBJECT));
        // The attachment's stream URI path is read as a local file.
        File csv = new File(((Uri) email.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("Trips.csv", csv.getName());
        List<String> lines = Files.readAllLines(csv.toPath());
        assertEquals(11, lines.size());
        // The date is matched by pattern because the trip's day moves with today's date; only the
        // time part is fixed. The last line, index 10, holds the summary totals.
        assertTrue(lines.get(1), lines.get(1).matches("\"\\d{4}-\\d\\d-\\d\\dT08:10:00\",\"Commute\",\"0hrs 21mins 0s\",\"6.5\",\" \","
                + "\"12 Collins Street, Melbourne, VIC. 3000\",\" \",\"1 Swan Street, Richmond, VIC. 3121\""));
        assertEquals("\"Summary\",8 trips,\"4 hrs 34 mins 0 s\",\"128.5\"", lines.get(10));
    }
}
