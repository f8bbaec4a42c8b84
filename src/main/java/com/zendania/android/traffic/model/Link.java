/*
 * Serializable stretch of a route with a congestion value, road name, incident list and two
 * transient Android Location end points. Default serialization covers congestion, road name and
 * incidents, and each Incident carries its own location data. The two end points are written after
 * those fields through Incident's helpers and read back the same way.
 */
package com.zendania.android.traffic.model;

import android.location.Location;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * A stretch of the route with its congestion level, road name and incidents.
 * The end points are serialized as latitude/longitude, since Location is not Serializable.
 */
public class Link implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stored as given; no range is enforced here.
	 */
	private int congestion;

	private transient Location fromLocation;

	private transient Location toLocation;

	/**
	 * Serialized by default. The list implementation passed to the setter must therefore itself be
	 * Serializable, or writing fails with NotSerializableException.
	 */
	private List<Incident> incidents;

	private String roadName;

	public int getCongestion() {
		return congestion;
	}

	public void setCongestion(int congestion) {
		this.congestion = congestion;
	}

	public Location getFromLocation() {
		return fromLocation;
	}

	public void setFromLocation(Location fromLocation) {
		this.fromLocation = fromLocation;
	}

	public Location getToLocation() {
		return toLocation;
	}

	public void setToLocation(Location toLocation) {
		this.toLocation = toLocation;
	}

	public List<Incident> getIncidents() {
		return incidents;
	}

	public void setIncidents(List<Incident> incidents) {
		this.incidents = incidents;
	}

	public String getRoadName() {
		return roadName;
	}

	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// The from point is written before the to point. readObject must read them in this same
		// order or the two points swap.
		Incident.writeLocation(out, fromLocation);
		Incident.writeLocation(out, toLocation);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Each call consumes one presence flag plus, when it is set, two doubles. A null end point
		// that was written comes back as null.
		fromLocation = Incident.readLocation(in);
		toLocation = Incident.readLocation(in);
	}
}
