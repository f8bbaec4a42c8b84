/*
 * Holds Station entries that Simple XML reads from repeated station elements placed directly under
 * the parent, and creates an empty list on first get when none was read or set.
 */
package com.zendania.android.tsh.model;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class Stations {
	
	@ElementList(entry="station", inline=true)
	private List<Station> station;

	public List<Station> getStation() {
		if (station == null) {
			station = new ArrayList<Station>();
		}
		return station;
	}

	public void setStation(List<Station> station) {
		this.station = station;
	}
}
