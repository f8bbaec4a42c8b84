package com.zendania.cm.find;

import android.location.Location;
import android.support.v4.app.Fragment;

/**
 * Base for the list and map pages that show the results of a search made around a location.
 */
public abstract class SearchDisplayFragment extends Fragment {

    private Location location;

    public void setLocation(Location location) {
        this.location = location;
    }
}
