/*
 * Reply to the getFuelList command, mapping an optional stations child of the command element onto
 * a single field.
 */
package com.zendania.android.tsh.command.fuel;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.model.Stations;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class FuelListResponse extends CommandResponse {

	private static final long serialVersionUID = 4710216690396943887L;
	
	/**
	 * When the element is absent the field stays null, so callers must check what getStations
	 * returns.
	 */
	@Element(name = "stations", required = false)
	private Stations stations;
	
	public FuelListResponse() {
		super("getFuelList");
	}

	public Stations getStations() {
		return stations;
	}

	public void setStations(Stations stations) {
		this.stations = stations;
	}
}
