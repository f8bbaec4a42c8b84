/*
 * Position and GPS readings mapped to optional XML elements. Latitude and longitude are boxed
 * Doubles, while altitude, status, time, speed and bearing are kept as text.
 */
package com.zendania.android.tsh.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class Location implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed so that an unset value is null and left out when written.
     */
    @Element(required = false)
    private Double lat;

    @Element(required = false)
    private Double lon;

    @Element(required = false)
    private String altitude;

    @Element(required = false)
    private String gpsStatus;

    @Element(required = false)
    private String gpsTime;

    @Element(required = false)
    private String speed;

    @Element(required = false)
    private String bearing;

    /**
     * Requires lat to have been parsed or set. Unboxing a null value throws a
     * NullPointerException.
     */
    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    /**
     * Same precondition as getLat, applied to lon.
     */
    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public void setGpsStatus(String gpsStatus) {
        this.gpsStatus = gpsStatus;
    }

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setBearing(String bearing) {
        this.bearing = bearing;
    }
}
