/*
 * Write-only pair of a name and a value, each an optional string element that is left out when
 * null.
 */
package com.zendania.android.tsh.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class PidAttribute implements Serializable {

    private static final long serialVersionUID = 1L;

    @Element(required = false)
    private String name;

    @Element(required = false)
    private String value;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
