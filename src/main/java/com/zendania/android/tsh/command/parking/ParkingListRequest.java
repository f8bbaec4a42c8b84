/*
 * Builds the getParkingPriceList command: a command root with optional child elements for the
 * search area, parking duration, result limit, start time and sort key, set through setters only.
 */
package com.zendania.android.tsh.command.parking;

import com.zendania.android.tsh.command.AbstractCommandMessage;
import com.zendania.android.tsh.model.Location;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class ParkingListRequest extends AbstractCommandMessage {

	private static final long serialVersionUID = 1L;

	@Element(required = false)
	private Location location;

	/**
	 * Radius, minutes and maxResults are primitives. Each is therefore written even when never
	 * set, with the value 0.
	 */
	@Element(required = false)
	private int radius;

	@Element(required = false)
	private int minutes;

	@Element(required = false)
	private int maxResults;

	/**
	 * Passed through as text; no date format is applied or checked here.
	 */
	@Element(required = false)
	private String startDateTime;

	@Element(required = false)
	private String sortBy;

	public ParkingListRequest() {
		super("getParkingPriceList");
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}

	public void setMaxResults(int maxResults) {
		this.maxResults = maxResults;
	}

	public void setStartDateTime(String startDateTime) {
		this.startDateTime = startDateTime;
	}

	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}
}
