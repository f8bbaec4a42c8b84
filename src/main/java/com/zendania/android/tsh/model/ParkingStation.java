package com.zendania.android.tsh.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict=false makes the reader skip XML elements this class does not declare, instead of
 * rejecting the document.
 */
@Root(strict=false)
public class ParkingStation implements Serializable {

    private static final long serialVersionUID = 5495503844331534107L;

    /**
     * Every field of a station is required, so a missing one still fails the read even in
     * non-strict mode.
     */
    @Element(required = true)
    protected String name;

    @Element(required = true)
    protected String parkingOperator;

    @Element(required = true)
    protected Location location;

    @Element(required = true)
    protected Address address;

    /**
     * Cost is kept as text. No currency or number handling happens here.
     */
    @Element(required = true)
    protected String cost;

    /**
     * The explicit name matches the field name, so renaming the field does not change the element
     * read.
     */
    @Element(name = "openingHourDetails", required = true)
    protected OpeningHourDetails openingHourDetails;

    /**
     * Element "rateTypes" maps to Rates, a list of RatesType. This is not Rate, which holds
     * RateType entries.
     */
    @Element(required = true)
    protected Rates rateTypes;

    /**
     * Gets the value of the name property.
     *
     * @return possible object is {@link String }
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is {@link String }
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the parkingOperator property.
     *
     * @return possible object is {@link String }
     */
    public String getParkingOperator() {
        return parkingOperator;
    }

    /**
     * Sets the value of the parkingOperator property.
     *
     * @param value allowed object is {@link String }
     */
    public void setParkingOperator(String value) {
        this.parkingOperator = value;
    }

    /**
     * Gets the value of the location property.
     *
     * @return possible object is {@link Location }
     */
    public Location getLocation() {
        return location;
    }

    /**
     * Sets the value of the location property.
     *
     * @param value allowed object is {@link Location }
     */
    public void setLocation(Location value) {
        this.location = value;
    }

    /**
     * Gets the value of the address property.
     *
     * @return possible object is {@link Address }
     */
    public Address getAddress() {
        return address;
    }

    /**
     * Sets the value of the address property.
     *
     * @param value allowed object is {@link Address }
     */
    public void setAddress(Address value) {
        this.address = value;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String value) {
        this.cost = value;
    }

    /**
     * Returns the value of field 'openingHourDetails'.
     *
     * @return the value of field 'openingHourDetails'.
     */
    public OpeningHourDetails getOpeningHourDetails() {
        return this.openingHourDetails;
    }

    /**
     * Sets the value of field 'openingHourDetails'.
     *
     * @param openingHourDetails the value of field 'openingHourDetails'.
     */
    public void setOpeningHourDetails(
            OpeningHourDetails openingHourDetails) {
        this.openingHourDetails = openingHourDetails;
    }

    /**
     * Gets the value of the rateTypes property.
     *
     * @return possible object is {@link Rates }
     */
    public Rates getRateTypes() {
        return rateTypes;
    }

    /**
     * Sets the value of the rateTypes property.
     *
     * @param value allowed object is {@link Rates }
     */
    public void setRateTypes(Rates value) {
        this.rateTypes = value;
    }

}
