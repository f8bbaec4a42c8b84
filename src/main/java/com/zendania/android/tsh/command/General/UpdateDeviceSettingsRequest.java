/*
 * Builds the updateDeviceSettings command, serialised under a root element named command. The
 * DeviceSettings to send are set through the setter before the request is written.
 */
package com.zendania.android.tsh.command.General;

import com.zendania.android.tsh.command.AbstractCommandMessage;
import com.zendania.android.tsh.model.DeviceSettings;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Request sent to update a users device settings.
 */
@Root(name = "command")
public class UpdateDeviceSettingsRequest extends AbstractCommandMessage {

	/**
	 * Not required, so a null value is written with the element left out rather than making
	 * serialisation fail.
	 */
	@Element(required = false)
	private DeviceSettings deviceSettings;

	public UpdateDeviceSettingsRequest() {
		super("updateDeviceSettings");
	}

	public DeviceSettings getDeviceSettings() {
		return deviceSettings;
	}

	public void setDeviceSettings(DeviceSettings pDeviceSettings) {
		this.deviceSettings = pDeviceSettings;
	}

}
