/*
 * Wraps KeyValueItem entries read from inline "keyValueItem" XML elements; the element may be
 * absent.
 */
package com.zendania.android.tsh.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class KeyValues implements Serializable {

    private static final long serialVersionUID = 1L;

    @ElementList(entry = "keyValueItem", inline = true, required = false)
    private List<KeyValueItem> keyValueItems;

    /**
     * Replaces a missing list with an empty one, so the result is never null and additions go into
     * this object.
     */
    public List<KeyValueItem> getKeyValueItems() {
        if (null == keyValueItems) {
            keyValueItems = new ArrayList<KeyValueItem>();
        }
        return keyValueItems;
    }

    public void setKeyValueItems(List<KeyValueItem> keyValueItems) {
        this.keyValueItems = keyValueItems;
    }
}
