package com.zendania.cm.find.parking;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zendania.android.tsh.model.ParkingStation;

/**
 * Base for the detail pages of a parking station. The station may be set before the page has its
 * view; it is then shown once the view is created.
 */
public abstract class ParkingDetailsDisplayFragment extends Fragment {

    private ParkingStation station;

    public void setParkingStationDetails(ParkingStation station) {
        this.station = station;
        if (getView() != null) {
            displayDetails(station);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (station != null) {
            displayDetails(station);
        }
    }

    protected abstract void displayDetails(ParkingStation station);
}
