/*
 * Latitude and longitude parsed from optional XML elements. A missing element leaves its value at
 * 0.0, which looks the same as a real zero coordinate.
 */
package com.zendania.android.tourism.command.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;

/**
 * Position of an accommodation, in degrees.
 */
public class Location implements Serializable {

    private static final long serialVersionUID = 1L;

    @Element(required = false)
    private double latitude;

    @Element(required = false)
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
