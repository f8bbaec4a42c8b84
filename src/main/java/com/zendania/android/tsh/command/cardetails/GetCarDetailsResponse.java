/*
 * Holds the reply to getCarDetails, exposing the car read from the myCar element.
 */
package com.zendania.android.tsh.command.cardetails;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.model.cardetails.CarDetails;

import org.simpleframework.xml.Element;

/**
 * Response to provide Car Details.
 */
public class GetCarDetailsResponse extends CommandResponse {

    private static final long serialVersionUID = 476398987766934491L;

    /**
     * The element name myCar differs from the field name. The element is optional, so a missing
     * element leaves the field null.
     */
    @Element(name = "myCar", required = false)
    private CarDetails carDetails;

    public GetCarDetailsResponse() {
        super("getCarDetails");
    }

    public CarDetails getCarDetails() {
        return carDetails;
    }
}
