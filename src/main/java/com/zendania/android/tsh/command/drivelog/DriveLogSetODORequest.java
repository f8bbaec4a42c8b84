/*
 * Request that sends an odometer value under the command name setOdometer, so setOdometer must be
 * called before the message is serialized.
 */
package com.zendania.android.tsh.command.drivelog;

import com.zendania.android.tsh.command.AbstractCommandMessage;
import com.zendania.android.tsh.model.Odometer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class DriveLogSetODORequest extends AbstractCommandMessage {
	
	/**
	 * Required, so the message cannot be written while the odometer is null.
	 */
	@Element(required = true)
	private Odometer odometer;
	
	public DriveLogSetODORequest() {
		super("setOdometer");		
	}

	public void setOdometer(Odometer odometer) {
		this.odometer = odometer;
	}
}
