/*
 * Read-only sensor entry with an id and a visibility flag, both from optional elements. An absent
 * visible element leaves the flag false.
 */
package com.zendania.android.tsh.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class Pid implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Decimal sensor id.
     */
    @Element(required = false)
    private String id;

    @Element(required = false)
    private boolean visible;

    public String getId() {
        return id;
    }

    public boolean isVisible() {
        return visible;
    }
}
