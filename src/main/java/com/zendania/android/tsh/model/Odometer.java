/*
 * Pairs an odometer reading with the time it was taken; Simple XML needs both elements present
 * when reading.
 */
package com.zendania.android.tsh.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class Odometer implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * An int, so a fractional reading cannot be held.
     */
    @Element(required = true)
    private int odoValue;

    /**
     * Stored as the raw XML string with no format check.
     */
    @Element(required = true)
    private String odoTime;

    /**
     * @return The odometer value.
     */
    public int getOdoValue() {
        return odoValue;
    }

    /**
     * @param value The odometer value.
     */
    public void setOdoValue(int value) {
        this.odoValue = value;
    }

    public String getOdoTime() {
        return odoTime;
    }

    public void setOdoTime(String odoTime) {
        this.odoTime = odoTime;
    }

}
