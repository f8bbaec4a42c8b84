/*
 * Rates page of a parking station. It inflates a list and, whenever the base class delivers a
 * station, builds a new RatesListAdapter for it and swaps it in.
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
 * The Rates page of the parking details: each rate group of the station followed by its rates.
 */
public class RateDetailsDisplayFragment extends ParkingDetailsDisplayFragment {

    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.parking_rates_list, container, false);
        listView = (ListView) view.findViewById(R.id.rates_list);
        return view;
    }

    @Override
    protected void displayDetails(ParkingStation station) {
        // The base class calls this from onViewCreated or when a view already exists, so
        // onCreateView has already set listView.
        RatesListAdapter adapter = new RatesListAdapter(getActivity());
        adapter.setStation(station);
        listView.setAdapter(adapter);
    }
}
