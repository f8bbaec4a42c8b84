/*
 * Holds PidAttribute entries from inline, optional "attribute" XML elements; the list is null
 * until read or set.
 */
package com.zendania.android.tsh.model;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class PidAttributes implements Serializable {

    @ElementList(entry = "attribute", inline = true, required = false)
    private List<PidAttribute> attributes;

    public void setAttributes(List<PidAttribute> attributes) {
        this.attributes = attributes;
    }
}
