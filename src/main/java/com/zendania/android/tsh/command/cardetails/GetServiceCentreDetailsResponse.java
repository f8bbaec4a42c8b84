/*
 * Holds the reply to getPreferredServiceCentreDetails, with the ServiceCentre read from the
 * serviceCentre element.
 */
package com.zendania.android.tsh.command.cardetails;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.model.cardetails.ServiceCentre;

import org.simpleframework.xml.Element;

/**
 * Response to deliver requested service centre details.
 */
public class GetServiceCentreDetailsResponse extends CommandResponse {

	private static final long serialVersionUID = 818066115767022448L;

	/**
	 * Optional and without a setter, so it stays null when the reply carries no serviceCentre
	 * element.
	 */
	@Element(name = "serviceCentre", required = false)
	private ServiceCentre serviceCentre;

    public GetServiceCentreDetailsResponse() {
        super("getPreferredServiceCentreDetails");
    }

    public ServiceCentre getServiceCentre() {
		return serviceCentre;
	}
}
