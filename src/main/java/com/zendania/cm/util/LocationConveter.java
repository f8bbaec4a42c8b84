/*
 * Copies only latitude and longitude from an Android platform Location into the app's own Location
 * model.
 */
package com.zendania.cm.util;

import com.zendania.android.tsh.model.Location;

public class LocationConveter {
    public static Location convertlocation(android.location.Location currentLocation){
        Location loc = new Location();
        loc.setLat(currentLocation.getLatitude());
        loc.setLon(currentLocation.getLongitude());
        return loc;
    }
}
