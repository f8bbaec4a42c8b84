/*
 * Wraps a list of address entries written inline, each as its own address element with no
 * enclosing list element.
 */
package com.zendania.android.tsh.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class Addresses implements Serializable {

    private static final long serialVersionUID = 1L;

    @ElementList(entry = "address", inline = true, required = false)
    private List<Address> address;

    /**
     * On first call, creates and stores an empty list when none was parsed or set. Later calls
     * return that same list, so additions persist.
     */
    public List<Address> getAddress() {
        if (address == null) {
            address = new ArrayList<Address>();
        }
        return address;
    }

    public void setAddress(List<Address> address) {
        this.address = address;
    }
}
