/*
 * Holds the reply to getSituationCategories, exposing a CarDetails object read from the myCar
 * element.
 */
package com.zendania.android.tsh.command.aaa;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.model.cardetails.CarDetails;

import org.simpleframework.xml.Element;

/**
 * Response to provide Car Details.
 */
public class GetSituationCategoriesResponse extends CommandResponse {

    private static final long serialVersionUID = 476398987766934491L;

    /**
     * The XML element is named myCar, not carDetails. It is optional and has no setter, so it is
     * filled when a reply is read and otherwise stays null.
     */
    @Element(name = "myCar", required = false)
    private CarDetails carDetails;

    public GetSituationCategoriesResponse() {
        super("getSituationCategories");
    }

    public CarDetails getCarDetails() {
        return carDetails;
    }
}
