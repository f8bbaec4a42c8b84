/*
 * Carries one incident report as XML: a time stamp, an optional calling number, a Location, a
 * DTCLog and a connection flag. When reading, Simple XML rejects input that lacks any element
 * marked required.
 */
package com.zendania.android.tsh.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class ERAIncident implements Serializable {

    /**
     * Kept as the raw string from the XML; no date parsing happens here.
     */
    @Element(required = true)
    protected String dateTimeStamp;
    @Element(required = false)
    protected String callingNumber;
    @Element(required = true)
    protected Location location;
    @Element(required = true)
    protected DTCLog dtcLog;
    /**
     * Optional and primitive, so it reads as false when the element is absent.
     */
    @Element(required = false)
    protected boolean currentlyConnected;

    public String getDateTimeStamp() {
        return dateTimeStamp;
    }

    public void setDateTimeStamp(String dateTimeStamp) {
        this.dateTimeStamp = dateTimeStamp;
    }

    public String getCallingNumber() {
        return callingNumber;
    }

    public void setCallingNumber(String callingNumber) {
        this.callingNumber = callingNumber;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public DTCLog getDtcLog() {
        return dtcLog;
    }

    public void setDtcLog(DTCLog dtcLog) {
        this.dtcLog = dtcLog;
    }

    public boolean getCurrentlyConnected() {
        return currentlyConnected;
    }

    public void setCurrentlyConnected(boolean currentlyConnected) {
        this.currentlyConnected = currentlyConnected;
    }

}
