/*
 * Serializable traffic incident whose Android Location is transient and written by hand.
 * writeObject appends a presence flag after the default fields and, when the flag is set, two
 * doubles. readObject reads them back in the same order. The two static helpers are
 * package-visible, and Link reuses them for its end points.
 */
package com.zendania.android.traffic.model;

import android.location.Location;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A traffic incident on a link: its type and position.
 * The position is serialized as latitude/longitude, since Location is not Serializable.
 */
public class Incident implements Serializable {

	private static final long serialVersionUID = 1L;

	private IncidentType type;

	private transient Location location;

	public IncidentType getType() {
		return type;
	}

	public void setType(IncidentType type) {
		this.type = type;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		writeLocation(out, location);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		location = readLocation(in);
	}

	/**
	 * Writes one boolean, then latitude and longitude only when the location is non-null.
	 * readLocation must consume exactly this layout.
	 */
	static void writeLocation(ObjectOutputStream out, Location location) throws IOException {
		out.writeBoolean(location != null);
		if (location != null) {
			out.writeDouble(location.getLatitude());
			out.writeDouble(location.getLongitude());
		}
	}

	static Location readLocation(ObjectInputStream in) throws IOException {
		// A false flag means null was written and no doubles follow.
		if (!in.readBoolean()) {
			return null;
		}
		// Only latitude and longitude survive a round trip. The provider comes back empty, and
		// fields such as time, accuracy and altitude are not restored.
		Location location = new Location("");
		location.setLatitude(in.readDouble());
		location.setLongitude(in.readDouble());
		return location;
	}
}
