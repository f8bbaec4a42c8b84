/*
 * Carries trip filter values as five optional Simple XML elements, each named after its field and
 * left null when absent. Only setters exist, so callers fill an instance and Simple XML reads the
 * fields directly.
 */
package com.zendania.android.tsh.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class TripFilter implements Serializable {
	
	@Element(required=false)
	private String tripTypeId;
	
	@Element(required=false)
	private String startDate;
	
	@Element(required=false)
	private String endDate;
	
	@Element(required=false)
	private String eventsOn;
	
	@Element(required=false)
	private String displayRoute;

	public void setTripTypeId(String tripTypeId) {
		this.tripTypeId = tripTypeId;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setEventsOn(String eventsOn) {
		this.eventsOn = eventsOn;
	}

	public void setDisplayRoute(String displayRoute) {
		this.displayRoute = displayRoute;
	}
	
	
}
