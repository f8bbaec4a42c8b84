/*
 * Mutable address entry with a type, street, suburb, state, postcode and country. Each value is an
 * optional XML element and stays null when absent. Instances are held in the list of an Addresses
 * wrapper.
 */
package com.zendania.android.tsh.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class Address implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Free text; the values it takes are not checked here.
     */
    @Element(required = false)
    private String type;

    @Element(required = false)
    private String street;

    @Element(required = false)
    private String suburb;

    @Element(required = false)
    private String state;

    /**
     * Kept as a string, so leading zeros survive parsing and writing.
     */
    @Element(required = false)
    private String postcode;

    @Element(required = false)
    private String country;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getSuburb() {
        return suburb;
    }

    public void setSuburb(String suburb) {
        this.suburb = suburb;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
