/*
 * Holds the street, suburb, state and postcode parsed from optional XML elements, with getters
 * only and no setters.
 */
package com.zendania.android.tourism.command.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;

/**
 * Street address of an accommodation.
 */
public class Address implements Serializable {

    private static final long serialVersionUID = 1L;

    @Element(required = false)
    private String street;

    /**
     * Starts as an empty string, so getSuburb returns "" rather than null when the element is
     * absent. The other fields return null in that case.
     */
    @Element(required = false)
    private String suburb = "";

    @Element(required = false)
    private String state;

    @Element(required = false)
    private String postcode;

    public String getStreet() {
        return street;
    }

    public String getSuburb() {
        return suburb;
    }

    public String getState() {
        return state;
    }

    public String getPostcode() {
        return postcode;
    }
}
