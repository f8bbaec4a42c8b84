/*
 * Lists drive-log trips in reverse of the given order, with a date heading row before each run of
 * trips that share a start date. The constructor reverses the list, computes heading positions
 * with calculateDateHeadingPositions, and inserts a null placeholder at each position. getView
 * treats a null entry as a heading and labels it with the date of the trip after it. The list
 * passed in is itself modified, so the caller's list ends up reversed and padded with nulls.
 */
package com.zendania.cm.drivelog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendania.android.tsh.model.DriverLogTrip;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DriveLogTripListAdapter extends BaseAdapter {

    public static final String TAG = "DriveLogTripListAdapter";

    private List<DriverLogTrip> trips;
    private Activity activity;
    /**
     * Indices in the final list, counted after insertion, where heading placeholders go. The first
     * position is always 0.
     */
    private ArrayList<Integer> dateHeadingPositions;

    public DriveLogTripListAdapter(Activity activity, List<DriverLogTrip> trips){
        super();
        this.activity = activity;
        this.trips = trips;
        // The list is reversed before heading positions are computed, because those positions
        // depend on the order.
        Collections.reverse(this.trips);

        dateHeadingPositions = calculateDateHeadingPositions();

        // insert a empty object at the sub title positions
        for(int i=0; i < trips.size(); i++){
            for(int j=0; j < dateHeadingPositions.size(); j++){
                if (i == dateHeadingPositions.get(j)) {
                    trips.add(i, null);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return trips.size();
    }

    @Override
    public Object getItem(int pos) {
        return trips.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DriverLogTrip trip = trips.get(position);

        View view = LayoutInflater.from(activity).inflate(R.layout.trip, null);

        MainApplication application = (MainApplication) activity.getApplication();
        application.setFonts(view);

        // A null entry is a heading placeholder. Headings are only inserted directly before the
        // first trip of a date, so position + 1 is always a trip.
        if (trip == null) {

            trip = trips.get(position+1);

            /* Date heading */
            view = LayoutInflater.from(activity).inflate(R.layout.date_heading, null);
            application.setFonts(view);

            // display the date, e.g. June 12, 2015, on the sub title rows
            String monthDayYear = trip.getMonth(trip.getStartDateTime()) + " " + trip.getDay(trip.getStartDateTime())
                    + ", " + trip.getYear(trip.getStartDateTime());
            TextView dateHeadingField = (TextView) view.findViewById(R.id.date_heading);
            dateHeadingField.setText(monthDayYear);

        } else {

            TextView start_timeField = (TextView) view.findViewById(R.id.startTime);
            start_timeField.setText(String.valueOf(trip.getTime(trip.getStartDateTime())));

            TextView distanceField = (TextView) view.findViewById(R.id.distance);
            // Rows show the distance followed by km, and the duration as hours then minutes with
            // no spaces, such as 1hrs25mins.
            distanceField.setText(String.valueOf(trip.getDistance() + "km"));

            TextView durationField = (TextView) view.findViewById(R.id.duration);
            durationField.setText(String.valueOf(trip.getDurationInHours()  + "hrs"
                    + trip.getDurationInMinutes() + "mins"));

            // When the trip has no type, the type view keeps whatever the inflated layout holds.
            if (trip.getTripType() != null) {
                TextView tripTypeField = (TextView) view.findViewById(R.id.tripType);
                tripTypeField.setText(trip.getTripType());
            }
        }

        return view;
    }

    /**
     * Adds a position whenever a trip's month-day-year text differs from the previous trip's.
     * offset counts the headings found so far, so each new position is i + offset: the index the
     * trip will have once all earlier headings are inserted. Position 0 is always added for the
     * first trip.
     */
    private ArrayList<Integer> calculateDateHeadingPositions() {
        int offset = 0;
        ArrayList<Integer> subHeadingPositions = new ArrayList<Integer>();
        subHeadingPositions.add(0, 0);

        // calculate the sub title positions
        for (int i = 0, j = 1; i < trips.size(); i++) {
            if (i > 0) {
                DriverLogTrip previousTrip = trips.get(i - 1);
                DriverLogTrip currentTrip = trips.get(i);
                String previousMonthDayYear = previousTrip.getMonth(previousTrip.getStartDateTime()) + " "
                        + previousTrip.getDay(previousTrip.getStartDateTime()) + ", "
                        + previousTrip.getYear(previousTrip.getStartDateTime());
                String currentMonthDayYear = currentTrip.getMonth(currentTrip.getStartDateTime()) + " "
                        + currentTrip.getDay(currentTrip.getStartDateTime()) + ", "
                        + currentTrip.getYear(currentTrip.getStartDateTime());

                if (previousMonthDayYear.equals(currentMonthDayYear) == false) {
                    offset++;
                    subHeadingPositions.add(j++, i + offset);
                }
            }
        }

        return subHeadingPositions;
    }
}
