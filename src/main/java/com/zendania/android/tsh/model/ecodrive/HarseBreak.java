/*
 * Holds a total and an avgKms value as optional strings read by Simple XML; DriverBehaviourStats
 * uses it for its harshBrake element.
 */
package com.zendania.android.tsh.model.ecodrive;

import org.simpleframework.xml.Element;

public class HarseBreak {
	
	@Element(required=false)
	protected String total;
	
	@Element(required=false)
	protected String avgKms;

	public String getTotal() {
		return total;
	}

	public String getAvgKms() {
		return avgKms;
	}

}
