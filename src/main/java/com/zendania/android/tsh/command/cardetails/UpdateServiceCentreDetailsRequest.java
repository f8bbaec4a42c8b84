/*
 * Builds the updatePreferredServiceCentreDetails command, which carries a ServiceCentre under the
 * serviceCentre element, the same name GetServiceCentreDetailsResponse reads.
 */
package com.zendania.android.tsh.command.cardetails;

import com.zendania.android.tsh.command.AbstractCommandMessage;
import com.zendania.android.tsh.model.cardetails.ServiceCentre;

import org.simpleframework.xml.Element;

/**
 * Request to update service centre details.
 */
public class UpdateServiceCentreDetailsRequest extends AbstractCommandMessage {

    private static final long serialVersionUID = -5430965265827628842L;

    /**
     * Required, so Simple XML fails to write the command while this is null; call setServiceCentre
     * first.
     */
    @Element(name = "serviceCentre", required = true)
    private ServiceCentre serviceCentre;

    public UpdateServiceCentreDetailsRequest() {
        super("updatePreferredServiceCentreDetails");
    }

    public ServiceCentre getServiceCentre() {
        return serviceCentre;
    }

    public void setServiceCentre(ServiceCentre serviceCentre) {
        this.serviceCentre = serviceCentre;
    }

}
