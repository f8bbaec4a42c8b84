/*
 * Reply to the getFuelBrandsAndTypes command, read from a command element whose one optional
 * fuelDetails child fills the only field.
 */
package com.zendania.android.tsh.command.fuel;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.model.FuelDetails;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class FuelBrandsAndTypesResponse extends CommandResponse {

	private static final long serialVersionUID = 4710216690396943887L;
	
	/**
	 * Optional, so a reply without this element still parses and getFuelDetails then returns null.
	 */
	@Element(name = "fuelDetails", required = false)
	private FuelDetails fuelDetails;
	
	public FuelBrandsAndTypesResponse() {
		super("getFuelBrandsAndTypes");
	}

	public FuelDetails getFuelDetails() {
		return fuelDetails;
	}

	public void setFuelDetails(FuelDetails fuelDetails) {
		this.fuelDetails = fuelDetails;
	}

	

}
