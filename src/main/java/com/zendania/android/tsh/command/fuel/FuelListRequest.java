/*
 * Builds the getFuelList command. It writes a command root element whose name attribute comes from
 * the base class, with optional child elements for the device, search location, radius, sort key,
 * fuel type and brand. Only setters exist, and unset object fields are left out of the output.
 */
package com.zendania.android.tsh.command.fuel;

import com.zendania.android.tsh.command.AbstractCommandMessage;
import com.zendania.android.tsh.model.ConnectedDevice;
import com.zendania.android.tsh.model.Location;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class FuelListRequest extends AbstractCommandMessage {

	private static final long serialVersionUID = 1L;

	@Element(required = false)
	private ConnectedDevice connectedDevice;

	@Element(required = false)
	private Location location;

	/**
	 * A primitive int, so an unset radius is still written, as 0, rather than omitted. Only null
	 * values are skipped by Simple.
	 */
	@Element(required = false)
	private int radius;

	/**
	 * Passed through as text; the accepted sort keys are not checked here.
	 */
	@Element(required = false)
	private String sortBy;

	@Element(required = false)
	private String fuelType;

	@Element(required = false)
	private String fuelBrand;

	public FuelListRequest() {
		super("getFuelList");
	}

	public void setConnectedDevice(ConnectedDevice connectedDevice) {
		this.connectedDevice = connectedDevice;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}

	public void setFuelType(String fuelType) {
		this.fuelType = fuelType;
	}

	public void setFuelBrand(String fuelBrand) {
		this.fuelBrand = fuelBrand;
	}
}
