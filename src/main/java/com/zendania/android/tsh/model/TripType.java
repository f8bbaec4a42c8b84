/*
 * A trip type read from and written to XML by Simple XML, with id, name, owner user id and default
 * flag as optional elements. An element missing from the input leaves its field at the Java
 * default.
 */
package com.zendania.android.tsh.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class TripType implements Serializable {

    private static final long serialVersionUID = 1L;

    @Element(required = false)
    private long id;

    @Element(required = false)
    private String name;

    @Element(required = false)
    private long endUserId;

    /**
     * This field has a getter but no setter, so only parsed XML gives it a value.
     */
    @Element(required = false)
    private boolean isDefault;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEndUserId(long endUserId) {
        this.endUserId = endUserId;
    }

    public boolean getIsDefault() {
        return isDefault;
    }
}
