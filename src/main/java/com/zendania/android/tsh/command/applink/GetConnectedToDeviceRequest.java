/*
 * Builds the getConnectedToDevice command, which must carry a ConnectedDevice set through the
 * setter before the request is written.
 */
package com.zendania.android.tsh.command.applink;

import com.zendania.android.tsh.command.AbstractCommandMessage;
import com.zendania.android.tsh.model.ConnectedDevice;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Request class for the
 * getConnectedToDevice command.
 */
@Root(name = "command")
public class GetConnectedToDeviceRequest extends AbstractCommandMessage {
	private static final long serialVersionUID = 4132696773498886149L;

	/**
	 * Required, so Simple XML refuses to write the command while this is null. The element is
	 * named connectedDevice.
	 */
	@Element(name = "connectedDevice", required = true)
	private ConnectedDevice connectedDevice;

	public GetConnectedToDeviceRequest() {
		super("getConnectedToDevice");
	}

	public void setConnectedDevice(ConnectedDevice connectedDevice) {
		this.connectedDevice = connectedDevice;
	}

	public ConnectedDevice getConnectedDevice() {
		return this.connectedDevice;
	}
}
