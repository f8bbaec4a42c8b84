/*
 * Hours page of a parking station. Its view holds a list, and each time the base class hands over
 * a station, a new HoursListAdapter for that station replaces the list's adapter.
 */
package com.zendania.cm.find.parking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zendania.android.tsh.model.ParkingStation;
import com.zendania.cm.R;

/**
 * The Hours page of the parking details: the station's opening hours, one row per day.
 */
public class HourDetailsDisplayFragment extends ParkingDetailsDisplayFragment {

    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.parking_hours_list, container, false);
        listView = (ListView) view.findViewById(R.id.hours_list);
        return view;
    }

    @Override
    protected void displayDetails(ParkingStation station) {
        // The base class calls this only once the view exists, so listView is already set here.
        HoursListAdapter adapter = new HoursListAdapter(getActivity());
        adapter.setStation(station);
        listView.setAdapter(adapter);
    }
}
