/*
 * Supplies the rows of a list of a parking station's opening hours, one row per OpeningHourDetail,
 * showing its day and a time range. Times are parsed as HH:mm:ss and shown as HH:mm. setStation
 * must be called before the list asks for a count, because details stays null until then.
 */
package com.zendania.cm.find.parking;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendania.android.tsh.model.OpeningHourDetail;
import com.zendania.android.tsh.model.OpeningHourDetails;
import com.zendania.android.tsh.model.ParkingStation;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class HoursListAdapter extends BaseAdapter {

    private Activity activity;
    private OpeningHourDetails details;
    private ParkingStation station;
    private LayoutInflater inflater = null;
    /**
     * Parses the stored times, for example "07:30:00". displayFormat then writes them back out as
     * "07:30".
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm");


    public HoursListAdapter(Activity activity) {

        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setStation(ParkingStation station) {

        this.station = station;
        // getCount and getView read the entries from details.
        this.details = station.getOpeningHourDetails();
    }


    @Override
    public int getCount() {
        return details.getOpeningHourDetail().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the OpeningHourDetail at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.hours_list_row, null);
        }
        MainApplication application = (MainApplication) activity.getApplication();
        // Fonts are set on every call, so reused rows get them too.
        application.setFonts(rowView);

        TextView timePeriod = (TextView) rowView.findViewById(R.id.time_period);
        TextView time = (TextView) rowView.findViewById(R.id.time);

        OpeningHourDetail detail = details.getOpeningHourDetail().get(position);
        timePeriod.setText(detail.getDay());
        time.setText(constructTime(detail));

        return rowView;
    }

    private String constructTime(OpeningHourDetail detail) {

        StringBuilder builder = new StringBuilder();

        // The missing-hours text appears only when both times are null. If both times are empty
        // strings, the row shows no time at all.
        if ((detail.getStartTime() == null) && (detail.getEndTime() == null)) {
            builder.append(activity.getString(R.string.parking_hours_missing));
        }
        else {
            // The separator is appended only after the start time parses. A start of "08:00:00"
            // with a null end gives "08:00 - ", and a null start with an end of "18:00:00" gives
            // "18:00".
            if ((detail.getStartTime() != null) && detail.getStartTime().length() > 0) {
                try {
                    builder.append(displayFormat.format(timeFormat.parse(detail.getStartTime())));
                    builder.append(" - ");
                } catch (ParseException e) {
                }
            }
            // An end time that fails to parse is skipped without any message, like the start time
            // above.
            if ((detail.getEndTime() != null) && detail.getEndTime().length() > 0) {
                try {
                    builder.append(displayFormat.format(timeFormat.parse(detail.getEndTime())));
                } catch (ParseException e) {
                }
            }
        }

        return builder.toString();

    }
}
