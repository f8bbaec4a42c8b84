/*
 * Holds the reply to the getDeviceSettings command, the same command name GetDeviceSettingsRequest
 * uses, carrying the settings read from XML into a DeviceSettings object.
 */
package com.zendania.android.tsh.command.General;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.model.DeviceSettings;

import org.simpleframework.xml.Element;

/**
 * Response sent to return a users device settings.
 */
public class GetDeviceSettingsResponse extends CommandResponse {

	/**
	 * Optional, so a reply without this element still parses and the field stays null.
	 */
	@Element(required = false)
	private DeviceSettings deviceSettings;

	public GetDeviceSettingsResponse() {
		super("getDeviceSettings");
	}

	public DeviceSettings getDeviceSettings() {
		return deviceSettings;
	}

	public void setDeviceSettings(DeviceSettings pDeviceSettings) {
		this.deviceSettings = pDeviceSettings;
	}
}
