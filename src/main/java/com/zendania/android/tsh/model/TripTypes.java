/*
 * Holds TripType entries that Simple XML reads from repeated tripType elements with no wrapper
 * element; getTrips creates an empty list on first access when none was read or set.
 */
package com.zendania.android.tsh.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class TripTypes implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@ElementList(entry="tripType",inline=true)
	private List<TripType> tripTypes;

	public List<TripType> getTrips() {
		if (tripTypes == null) {
			tripTypes = new ArrayList<TripType>();
		}
		return tripTypes;
	}

	public void setTrip(List<TripType> tripTypes) {
		this.tripTypes = tripTypes;
	}
}
