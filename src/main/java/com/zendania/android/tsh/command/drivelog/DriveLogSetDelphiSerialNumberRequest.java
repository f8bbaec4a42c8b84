/*
 * Request that carries a device serial number as a single text element, under the command name
 * setDeviceSerialNumber that its response class also uses.
 */
package com.zendania.android.tsh.command.drivelog;

import com.zendania.android.tsh.command.AbstractCommandMessage;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class DriveLogSetDelphiSerialNumberRequest extends AbstractCommandMessage {
	
	private static final long serialVersionUID = 1L;

	/**
	 * With no name given, the element is called deviceSerialNumber after the field. Since it is
	 * required, a null value makes serialization fail.
	 */
	@Element(required = true)
	private String deviceSerialNumber;
		
	
	public DriveLogSetDelphiSerialNumberRequest() {
		super("setDeviceSerialNumber");		
	}


	public String getDeviceSerialNumber() {
		return deviceSerialNumber;
	}


	public void setDeviceSerialNumber(String deviceSerialNumber) {
		this.deviceSerialNumber = deviceSerialNumber;
	}

}
