/*
 * Abstract base for views of a parking search result, where the container stores the list through
 * setStations and then calls displayStations with the search location and a zoom-to-all flag.
 */
package com.zendania.cm.find.parking;

import android.location.Location;

import com.zendania.android.tsh.model.ParkingStation;
import com.zendania.cm.find.SearchDisplayFragment;

import java.util.List;

public  abstract class ParkingStationDisplayFragment extends SearchDisplayFragment {

    private List<ParkingStation> stations;

    public List<ParkingStation> getStations() {
        return stations;
    }

    public void setStations(List<ParkingStation> stations) {
        this.stations = stations;
    }

    public abstract void displayStations(Location location, boolean zoomToAll);
}
