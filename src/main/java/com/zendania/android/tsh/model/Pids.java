package com.zendania.android.tsh.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class Pids implements Serializable {

    /**
     * The "pid" entries map to PidInfo here. In PidList they map to Pid.
     */
    @ElementList(entry = "pid", inline = true)
    protected List<PidInfo> pidInfo;

    /**
     * Gets the value of the pidInfo property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPids().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PidInfo }
     */
    public List<PidInfo> getPids() {
        // Never returns null. It lazily stores an empty list.
        if (pidInfo == null) {
            pidInfo = new ArrayList<PidInfo>();
        }
        return this.pidInfo;
    }

    /**
     * The setter name differs from getPids but sets the same list.
     */
    public void setPidInfo(List<PidInfo> pidInfo) {
        this.pidInfo = pidInfo;
    }

}
