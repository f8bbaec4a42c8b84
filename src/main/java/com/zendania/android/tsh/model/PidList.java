/*
 * Holds Pid entries read from inline "pid" XML elements.
 */
package com.zendania.android.tsh.model;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class PidList implements Serializable {

    @ElementList(entry = "pid", inline = true)
    protected List<Pid> pids;

    public void setPids(List<Pid> pids) {
        this.pids = pids;
    }

    /**
     * Returns the field as is, which is null until it is read or set.
     */
    public List<Pid> getPids() {
        return pids;
    }
}
