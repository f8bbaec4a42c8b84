/*
 * Device id and connection flag read from optional XML elements named Id and isConnected. Both
 * stay null when their element is absent.
 */
package com.zendania.android.tsh.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class ConnectedDevice implements Serializable {

    private static final long serialVersionUID = -5394490044600789832L;

    @Element(required=false)
    protected String Id;
    
    /**
     * Kept as the raw string from XML rather than a boolean, so callers interpret its value
     * themselves.
     */
    @Element(required=false)
    protected String isConnected;

	public String getIsConnected() {
		return isConnected;
	}

	public void setIsConnected(String value) {
		this.isConnected = value;
	}

    
	public String getID() {
		return Id;
	}

	public void setID(String value) {
		this.Id = value;
	}

}
