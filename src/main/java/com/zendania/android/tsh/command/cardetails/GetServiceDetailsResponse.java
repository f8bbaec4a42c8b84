/*
 * Holds the reply to getCarServiceDetails, exposing the CarServiceDetails read from the carService
 * element.
 */
package com.zendania.android.tsh.command.cardetails;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.model.cardetails.CarServiceDetails;

import org.simpleframework.xml.Element;

/**
 * Response containing the requested car service details.
 */
public class GetServiceDetailsResponse extends CommandResponse {

    private static final long serialVersionUID = 3193849902819431520L;

    /**
     * The XML name carService differs from the field name. The element is optional, so an absent
     * element leaves this field null.
     */
    @Element(name = "carService", required = false)
    private CarServiceDetails serviceDetails;

    public GetServiceDetailsResponse() {
        super("getCarServiceDetails");
    }

    public CarServiceDetails getServiceDetails() {
        return serviceDetails;
    }
}
