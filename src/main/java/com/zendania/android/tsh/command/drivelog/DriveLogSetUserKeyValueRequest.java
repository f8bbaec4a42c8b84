/*
 * Request that sends a batch of user key-value items under the command name setUserKeyValues.
 */
package com.zendania.android.tsh.command.drivelog;

import com.zendania.android.tsh.command.AbstractCommandMessage;
import com.zendania.android.tsh.model.KeyValueItem;

import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class DriveLogSetUserKeyValueRequest extends AbstractCommandMessage {
	
	/**
	 * Each array entry becomes a keyValueItem element inside one keyValues element. The array is
	 * required by default, so null fails serialization, while an empty array gives an empty
	 * wrapper.
	 */
	@ElementArray(name = "keyValues", entry="keyValueItem")
	private KeyValueItem[] keyValues;
	
	public DriveLogSetUserKeyValueRequest() {
		super("setUserKeyValues");		
	}

	public void setKeyValues(KeyValueItem[] keyValues) {
		this.keyValues = keyValues;
	}
}
