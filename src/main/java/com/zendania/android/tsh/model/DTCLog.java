/*
 * Wraps a list of DTC records read from inline dtcLog elements. The list is optional, so a missing
 * log still yields an empty list through the getter.
 */
package com.zendania.android.tsh.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class DTCLog implements Serializable
{
    private static final long serialVersionUID = -5876773898497738990L;

    @ElementList(entry="dtcLog", inline=true, required=false)
    protected List<DTC> dtcLog;

    /**
     * Lazily creates the list, so callers get an empty, modifiable list rather than null.
     */
    public List<DTC> getDtcLog() {
        if (dtcLog == null) {
            dtcLog = new ArrayList<DTC>();
        }
        return this.dtcLog;
    }

	public void setDtcLog(List<DTC> dtcLog) {
		this.dtcLog = dtcLog;
	}
}
