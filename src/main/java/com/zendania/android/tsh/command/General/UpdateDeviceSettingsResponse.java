package com.zendania.android.tsh.command.General;

import com.zendania.android.tsh.command.CommandResponse;

/**
 * Response indicating device settings have been successfully updated.
 */
public class UpdateDeviceSettingsResponse extends CommandResponse {

	public UpdateDeviceSettingsResponse() {
		// Carries no body; same command name as UpdateDeviceSettingsRequest.
		super("updateDeviceSettings");
	}

}
