/*
 * Generic pair of a key and a value mapped from two optional string elements. Duplicate or empty
 * keys get no special handling here.
 */
package com.zendania.android.tsh.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class KeyValueItem implements Serializable {

    private static final long serialVersionUID = 1L;

    @Element(required = false)
    private String key;

    @Element(required = false)
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
