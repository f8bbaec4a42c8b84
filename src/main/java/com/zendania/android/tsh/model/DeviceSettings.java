/*
 * Holds one optional idleType string read from XML, which is null when the element is absent.
 */
package com.zendania.android.tsh.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class DeviceSettings implements Serializable {
	
	@Element(required = false)
	private String idleType;

	public String getIdleType() {
		return idleType;
	}

	public void setIdleType(String idleType) {
		this.idleType = idleType;
	}
}
