/*
 * Write-only trip summary: start and end times, duration, distance, hard acceleration and braking
 * counts, speeds, CO2 figures, and start and end positions, each an optional element. The int
 * fields are primitives, so unset ones are written as 0. Null strings and positions are left out.
 */
package com.zendania.android.tsh.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;

/**
 * A trip read from the device, sent in addTrips; element names as in DriverLogTrip.
 */
public class Trip implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Date-times are passed through as text; no format is applied here.
     */
    @Element(required = false)
    private String startDateTime;

    @Element(required = false)
    private String endDateTime;

    @Element(required = false)
    private int duration;

    @Element(required = false)
    private int distance;

    @Element(required = false)
    private int hardAcceleration;

    /**
     * The element is named hardBreak after this field. setHardBrake stores its value here.
     */
    @Element(required = false)
    private int hardBreak;

    @Element(required = false)
    private int maxSpeed;

    /**
     * The element name avgSpeed comes from this field, not from the setAverageSpeed method that
     * fills it.
     */
    @Element(required = false)
    private int avgSpeed;

    @Element(required = false)
    private int co2Emission;

    @Element(required = false)
    private int co2GramsPerKm;

    /**
     * Written with the nested lat, lon and GPS text elements of this package's Location.
     */
    @Element(required = false)
    private Location startLocation;

    @Element(required = false)
    private Location endLocation;

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setHardAcceleration(int hardAcceleration) {
        this.hardAcceleration = hardAcceleration;
    }

    public void setHardBrake(int hardBrake) {
        this.hardBreak = hardBrake;
    }

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setAverageSpeed(int averageSpeed) {
        this.avgSpeed = averageSpeed;
    }

    public void setCo2Emission(int co2Emission) {
        this.co2Emission = co2Emission;
    }

    public void setCo2GramsPerKm(int co2GramsPerKm) {
        this.co2GramsPerKm = co2GramsPerKm;
    }

    public void setStartLocation(Location startLocation) {
        this.startLocation = startLocation;
    }

    public void setEndLocation(Location endLocation) {
        this.endLocation = endLocation;
    }
}
