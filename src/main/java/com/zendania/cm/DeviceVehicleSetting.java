package com.zendania.cm;

/**
 * One vehicle idle-type option of DeviceSettingsActivity: its name and description.
 */
public class DeviceVehicleSetting {

	private String vehicleType;
	private String description;

	public String getVehicleType() {
		return vehicleType;
	}

	public void setVehicleType(String vehicleType) {
		this.vehicleType = vehicleType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
