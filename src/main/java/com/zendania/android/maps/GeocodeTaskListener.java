package com.zendania.android.maps;

import android.location.Location;

/**
 * Listener interface for the geo coding tasks
 */
public interface GeocodeTaskListener {

    /**
     * 
     * @param location
     * @param taskName
     */
    void updateNewLocation(Location location, String taskName);

}
