package com.zendania.android.tsh.model;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class FuelTypes {

    /**
     * Entries are sibling "fuelType" elements with no wrapping element. Required is left at the
     * library default, unlike the optional lists elsewhere.
     */
    @ElementList(entry = "fuelType", inline = true)
    protected List<FuelType> fuelType;

    /**
     * Gets the value of the fuelType property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFuelType().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link FuelType }
     */
    public List<FuelType> getFuelType() {
        // Never returns null. It lazily stores an empty list.
        if (fuelType == null) {
            fuelType = new ArrayList<FuelType>();
        }
        return this.fuelType;
    }

    public void setFuelType(List<FuelType> fuelType) {
        this.fuelType = fuelType;
    }

}
