/*
 * Holds a driver log's trips, read from inline "trip" XML elements with no wrapper element.
 */
package com.zendania.android.tsh.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class DriverLogTripLog implements Serializable {
    private static final long serialVersionUID = 1L;

    @ElementList(entry = "trip", inline = true, required = false)
    private List<DriverLogTrip> trips;

    /**
     * Replaces a null list with an empty one on first access, so callers never get null.
     */
    public List<DriverLogTrip> getTrips() {
        if (null == trips) {
            trips = new ArrayList<DriverLogTrip>();
        }
        return trips;
    }

    public void setTrip(List<DriverLogTrip> trips) {
        this.trips = trips;
    }

}
