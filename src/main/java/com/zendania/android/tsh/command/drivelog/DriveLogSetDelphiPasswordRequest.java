/*
 * Builds the request that sends a device's password details. The no-argument constructor fixes its
 * command name, and the caller must set the details before the message is written out.
 */
package com.zendania.android.tsh.command.drivelog;

import com.zendania.android.tsh.command.AbstractCommandMessage;
import com.zendania.android.tsh.model.DevicePasswordDetails;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class DriveLogSetDelphiPasswordRequest extends AbstractCommandMessage {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Written as a devicePasswordDetails element. Because it is required, Simple XML refuses to
	 * serialize the message while this field is still null.
	 */
	@Element(name = "devicePasswordDetails", required = true)
	private DevicePasswordDetails devicePasswordDetails;
	
	public DriveLogSetDelphiPasswordRequest() {
		super("setDevicePasswordDetails");		
	}

	public void setDevicePasswordDetails(DevicePasswordDetails devicePasswordDetails) {
		this.devicePasswordDetails = devicePasswordDetails;
	}

}
