package com.zendania.android.tsh.model;

import org.simpleframework.xml.Element;

public class Station {

    /**
     * Name, brand, location, address and fuel types are all required. Only icons may be missing,
     * and then it stays null.
     */
    @Element(required = true)
    protected String name;
    @Element(required = true)
    protected String brand;
    @Element(required = true)
    protected Location location;
    @Element(required = true)
    protected Address address;
    @Element(required = true)
    protected FuelTypes fuelTypes;

    @Element(name = "icons", required = false)
    protected Icons icons;


    /**
     * Gets the value of the name property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the brand property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getBrand() {
        return brand;
    }

    /**
     * Sets the value of the brand property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setBrand(String value) {
        this.brand = value;
    }

    /**
     * Gets the value of the location property.
     *
     * @return possible object is
     * {@link Location }
     */
    public Location getLocation() {
        return location;
    }

    /**
     * Sets the value of the location property.
     *
     * @param value allowed object is
     *              {@link Location }
     */
    public void setLocation(Location value) {
        this.location = value;
    }

    /**
     * Gets the value of the address property.
     *
     * @return possible object is
     * {@link Address }
     */
    public Address getAddress() {
        return address;
    }

    /**
     * Sets the value of the address property.
     *
     * @param value allowed object is
     *              {@link Address }
     */
    public void setAddress(Address value) {
        this.address = value;
    }

    /**
     * Gets the value of the fuelTypes property.
     *
     * @return possible object is
     * {@link FuelTypes }
     */
    public FuelTypes getFuelTypes() {
        return fuelTypes;
    }

    /**
     * Sets the value of the fuelTypes property.
     *
     * @param value allowed object is
     *              {@link FuelTypes }
     */
    public void setFuelTypes(FuelTypes value) {
        this.fuelTypes = value;
    }

    public Icons getIcons() {
        return icons;
    }

    public void setIcons(Icons icons) {
        this.icons = icons;
    }
}
