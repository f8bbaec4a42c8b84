/*
 * Builds the updateCarDetails command, which carries the car to save; the car must be set before
 * the request is written.
 */
package com.zendania.android.tsh.command.cardetails;

import com.zendania.android.tsh.command.AbstractCommandMessage;
import com.zendania.android.tsh.model.cardetails.CarDetails;

import org.simpleframework.xml.Element;

/**
 * Request sent to update car details.
 */
public class UpdateCarDetailsRequest extends AbstractCommandMessage {

    private static final long serialVersionUID = 4072282858451626443L;

    /**
     * Written as myCar, the same element name GetCarDetailsResponse reads. It is required, so a
     * null value makes serialisation fail.
     */
    @Element(name = "myCar", required = true)
    private CarDetails carDetails;

    public UpdateCarDetailsRequest() {
        super("updateCarDetails");
    }

    public CarDetails getCarDetails() {
        return carDetails;
    }

    public void setCarDetails(CarDetails carDetails) {
        this.carDetails = carDetails;
    }

}
