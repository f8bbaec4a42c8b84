/*
 * One day's opening period parsed from optional day, start and end elements, with getters only.
 */
package com.zendania.android.tsh.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class OpeningHourDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    @Element(required = false)
    private String day;

    /**
     * Time as HH:mm:ss.
     */
    @Element(required = false)
    private String startTime;

    /**
     * Returned as text; no time parsing happens here.
     */
    @Element(required = false)
    private String endTime;

    public String getDay() {
        return day;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
