/*
 * Wraps date strings that Simple XML reads from repeated date elements with no wrapper; the getter
 * creates an empty list when none was read or set, so callers never get null.
 */
package com.zendania.android.tsh.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class TripDates implements Serializable {
	
	@ElementList(entry="date",inline=true)
	private List<String> tripDates;

	public List<String> getTripDates() {
		if (tripDates == null) {
			tripDates = new ArrayList<String>();
		}
		return tripDates;
	}

	public void setTripDates(List<String> tripDates) {
		this.tripDates = tripDates;
	}
}
