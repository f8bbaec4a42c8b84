package com.zendania.android.tsh.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;

/**
 * Write-only event record: event type, timestamp, a position and PID attributes set as optional
 * elements, each left out when null.
 */
public class Event implements Serializable {

    private static final long serialVersionUID = 1L;

    @Element(required = false)
    private String eventType;

    @Element(required = false)
    private String timeStamp;

    @Element(required = false)
    private Location location;

    /**
     * Written under the element name attributes, which Simple takes from the field name.
     */
    @Element(required = false)
    private PidAttributes attributes;

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setAttributes(PidAttributes attributes) {
        this.attributes = attributes;
    }
}
