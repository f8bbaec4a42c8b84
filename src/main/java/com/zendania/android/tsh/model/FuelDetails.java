package com.zendania.android.tsh.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class FuelDetails implements Serializable {

    /**
     * A fixed ID keeps Java-serialized copies readable across builds, as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 8408817908019236976L;
    /**
     * Both brands and types are required, so a document missing either one fails to read.
     */
    @Element(required = true)
    protected AvailableFuelBrands availableFuelBrands;
    @Element(required = true)
    protected AvailableFuelTypes availableFuelTypes;

    /**
     * Returns the value of field 'availableFuelBrands'.
     *
     * @return the value of field 'availableFuelBrands'.
     */
    public AvailableFuelBrands getAvailableFuelBrands() {
        return this.availableFuelBrands;
    }

    /**
     * Sets the value of field 'availableFuelBrands'.
     *
     * @param availableFuelBrands the value of field 'availableFuelBrands'.
     */
    public void setAvailableFuelBrands(
            AvailableFuelBrands availableFuelBrands) {
        this.availableFuelBrands = availableFuelBrands;
    }

    /**
     * Returns the value of field 'availableFuelTypes'.
     *
     * @return the value of field 'availableFuelTypes'.
     */
    public AvailableFuelTypes getAvailableFuelTypes() {
        return this.availableFuelTypes;
    }

    /**
     * Sets the value of field 'availableFuelTypes'.
     *
     * @param availableFuelTypes the value of field 'availableFuelTypes'.
     */
    public void setAvailableFuelTypes(
            AvailableFuelTypes availableFuelTypes) {
        this.availableFuelTypes = availableFuelTypes;
    }

}
