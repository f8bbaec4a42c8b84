package com.zendania.android.tsh.command.General;

import com.zendania.android.tsh.command.AbstractCommandMessage;

import org.simpleframework.xml.Root;

/**
 * Request sent to get a users device settings.
 */
@Root(name = "command")
public class GetDeviceSettingsRequest extends AbstractCommandMessage {

	public GetDeviceSettingsRequest() {
		// Command name shared with GetDeviceSettingsResponse; the request carries no other fields.
		super("getDeviceSettings");
	}
}
