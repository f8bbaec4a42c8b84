/*
 * Date range filter with optional start and end date elements, set as plain strings. Neither
 * format nor the order of the two dates is checked.
 */
package com.zendania.android.tsh.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class DTCFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    @Element(required = false)
    private String startDate;

    @Element(required = false)
    private String endDate;

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
