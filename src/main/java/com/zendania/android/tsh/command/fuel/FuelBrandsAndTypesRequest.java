/*
 * Request for fuel brands and types, written as a command element that carries only the command
 * name and no body of its own.
 */
package com.zendania.android.tsh.command.fuel;

import com.zendania.android.tsh.command.AbstractCommandMessage;

import org.simpleframework.xml.Root;

@Root(name = "command")
public class FuelBrandsAndTypesRequest extends AbstractCommandMessage {

	private static final long serialVersionUID = -741144979998987695L;

	public FuelBrandsAndTypesRequest() {
		super("getFuelBrandsAndTypes");
	}

}
