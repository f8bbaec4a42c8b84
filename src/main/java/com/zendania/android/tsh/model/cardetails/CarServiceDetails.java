/*
 * Binds three optional strings through Simple XML, renaming elements to field names: odo becomes
 * lastReported, expectedServiceDate becomes serviceDate and expectedServiceOdo becomes serviceKms.
 */
package com.zendania.android.tsh.model.cardetails;

import org.simpleframework.xml.Element;

/**
 *<serviceDetails>
 *	<odo/>
 *	<expectedServiceDate/>
 *	<expectedServiceOdo/>
 *</serviceDetails>
 */
public class CarServiceDetails {
	
	/**
	 * Values stay raw strings, with no date or number parsing here, so callers must parse them and
	 * handle null when the element is missing.
	 */
	@Element(name="expectedServiceDate",required=false)
	private String serviceDate;
	
	@Element(name="expectedServiceOdo",required=false)
	private String serviceKms;
	
	@Element(name="odo",required=false)
	private String lastReported;

	public String getServiceDate() {
		return serviceDate;
	}

	public void setServiceDate(String serviceDate) {
		this.serviceDate = serviceDate;
	}

	public void setServiceKms(String serviceKms) {
		this.serviceKms = serviceKms;
	}

	public String getServiceKms() {
		return serviceKms;
	}

	public String getLastReported() {
		return lastReported;
	}

	public void setLastReported(String lastReported) {
		this.lastReported = lastReported;
	}
	
}
