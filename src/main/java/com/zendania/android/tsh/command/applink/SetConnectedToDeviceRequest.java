/*
 * Builds the setConnectedToDevice command. It has the same shape as GetConnectedToDeviceRequest, a
 * single required ConnectedDevice, and differs only in the command name passed to the superclass.
 */
package com.zendania.android.tsh.command.applink;

import com.zendania.android.tsh.command.AbstractCommandMessage;
import com.zendania.android.tsh.model.ConnectedDevice;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Request class for sending
 * the setConnectedToDevice command.
 */
@Root(name = "command")
public class SetConnectedToDeviceRequest extends AbstractCommandMessage {

	private static final long serialVersionUID = -3961476001119631087L;

	/**
	 * Required, so writing fails while this is null; set it before sending.
	 */
	@Element(name = "connectedDevice", required = true)
	private ConnectedDevice connectedDevice;

	public SetConnectedToDeviceRequest() {
		super("setConnectedToDevice");
	}

	public void setConnectedDevice(ConnectedDevice connectedDevice) {
		this.connectedDevice = connectedDevice;
	}

	public ConnectedDevice getConnectedDevice() {
		return this.connectedDevice;
	}
}
