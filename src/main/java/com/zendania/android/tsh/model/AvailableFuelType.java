/*
 * Fuel type option parsed from an optional name element and displayed through its string form.
 */
package com.zendania.android.tsh.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class AvailableFuelType implements Serializable {

    private static final long serialVersionUID = 1L;

    @Element(required = false)
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The name, as shown by the filter spinners.
     */
    @Override
    public String toString() {
        // Returns null when no name was parsed or set.
        return name;
    }
}
