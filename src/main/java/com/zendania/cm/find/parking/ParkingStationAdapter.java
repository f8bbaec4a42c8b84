/*
 * Shared state for list adapters of parking stations: the host activity, fixed at construction,
 * and the search location, which stays null until it is set and can be replaced later.
 */
package com.zendania.cm.find.parking;

import android.app.Activity;
import android.location.Location;
import android.widget.BaseAdapter;

/**
 * Base for adapters of parking stations found around a search location.
 */
public abstract class ParkingStationAdapter extends BaseAdapter {

    private Activity activity;
    private Location searchLocation;

    public ParkingStationAdapter(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public Location getSearchLocation() {
        return searchLocation;
    }

    public void setSearchLocation(Location searchLocation) {
        this.searchLocation = searchLocation;
    }
}
