/*
 * Read-only record of one accommodation result, filled by Simple XML from child elements named
 * like the fields and kept Serializable. Every element is optional: an absent string or nested
 * object stays null, and an absent distance stays 0.0. Only getters are offered, so values come
 * from deserialization alone.
 */
package com.zendania.android.tourism.command.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;

/**
 * One accommodation found by the accommodation search.
 */
public class Accommodation implements Serializable {

    /**
     * Fixed at 1. Changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    @Element(required = false)
    private String name;

    /**
     * Refers to this package's own Address type, not android.location.Address.
     */
    @Element(required = false)
    private Address address;

    /**
     * This package's own Location, holding latitude and longitude in degrees.
     */
    @Element(required = false)
    private Location location;

    /**
     * Distance from the searched point, in km.
     */
    @Element(required = false)
    private double distanceFrom;

    @Element(required = false)
    private String type;

    /**
     * Kept as text; no numeric parsing happens here.
     */
    @Element(required = false)
    private String rating;

    @Element(required = false)
    private String phone;

    @Element(required = false)
    private String emailAddress;

    @Element(required = false)
    private String url;

    @Element(required = false)
    private String category;

    /**
     * URL of the accommodation's photo.
     */
    @Element(required = false)
    private String image;

    public String getName() {
        return name;
    }

    public Address getAddress() {
        return address;
    }

    public Location getLocation() {
        return location;
    }

    public double getDistanceFrom() {
        return distanceFrom;
    }

    public String getType() {
        return type;
    }

    public String getRating() {
        return rating;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getUrl() {
        return url;
    }

    public String getCategory() {
        return category;
    }

    public String getImage() {
        return image;
    }
}
