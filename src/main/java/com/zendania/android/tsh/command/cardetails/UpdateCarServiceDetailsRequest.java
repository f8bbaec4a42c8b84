/*
 * Builds the updateCarServiceDetails command, which carries the service details to save. They are
 * written under the carService element name, which GetServiceDetailsResponse also uses.
 */
package com.zendania.android.tsh.command.cardetails;

import com.zendania.android.tsh.command.AbstractCommandMessage;
import com.zendania.android.tsh.model.cardetails.CarServiceDetails;

import org.simpleframework.xml.Element;

/**
 * Request to update car service details.
 */
public class UpdateCarServiceDetailsRequest extends AbstractCommandMessage {

    private static final long serialVersionUID = -2186843271138187037L;

    /**
     * Required, so the setter must be called before writing; a null value makes serialisation
     * fail.
     */
    @Element(name = "carService", required = true)
    private CarServiceDetails serviceDetails;

    public UpdateCarServiceDetailsRequest() {
        super("updateCarServiceDetails");
    }

    public CarServiceDetails getServiceDetails() {
        return serviceDetails;
    }

    public void setServiceDetails(CarServiceDetails serviceDetails) {
        this.serviceDetails = serviceDetails;
    }
}
