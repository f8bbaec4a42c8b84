/*
 * Wraps phone entries as inline phone elements with no enclosing list element.
 */
package com.zendania.android.tsh.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class Phones implements Serializable {

    private static final long serialVersionUID = 1L;

    @ElementList(entry = "phone", inline = true, required = false)
    private List<Phone> phone;

    /**
     * On first call, creates and stores an empty list when none exists. Later calls return that
     * same list, so additions persist.
     */
    public List<Phone> getPhone() {
        if (phone == null) {
            phone = new ArrayList<Phone>();
        }
        return phone;
    }

    public void setPhone(List<Phone> phone) {
        this.phone = phone;
    }
}
