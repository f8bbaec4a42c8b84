/*
 * Read-only rate entry holding description and detail text from optional elements, each null when
 * absent.
 */
package com.zendania.android.tsh.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class RateType implements Serializable {

    private static final long serialVersionUID = 1L;

    @Element(required = false)
    private String description;

    @Element(required = false)
    private String detail;

    public String getDescription() {
        return description;
    }

    public String getDetail() {
        return detail;
    }
}
