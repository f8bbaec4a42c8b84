/*
 * Holds the reply to getConnectedToDevice, with the ConnectedDevice read from the connectedDevice
 * element.
 */
package com.zendania.android.tsh.command.applink;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.model.ConnectedDevice;

import org.simpleframework.xml.Element;

/**
 * Response class for the response
 * to the getConnectedToDevice command request.
 */
public class GetConnectedToDeviceResponse extends CommandResponse {

	private static final long serialVersionUID = -1073031664191640371L;

	/**
	 * Optional and without a setter, so it is filled when a reply is read and stays null if the
	 * element is absent.
	 */
	@Element(name = "connectedDevice", required = false)
	private ConnectedDevice connectedDevice;

	public GetConnectedToDeviceResponse() {
		super("getConnectedToDevice");
	}

	public ConnectedDevice getConnectedDevice() {
		return connectedDevice;
	}
}
