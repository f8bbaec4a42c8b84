/*
 * Holds a list of fuel brands that Simple XML reads from repeated availableFuelBrand elements
 * sitting directly in the parent, with no wrapping list element.
 */
package com.zendania.android.tsh.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class AvailableFuelBrands implements Serializable 
{
    private static final long serialVersionUID = -5876773898497738990L;

    @ElementList(entry="availableFuelBrand", inline=true)
    protected List<AvailableFuelBrand> availableFuelBrand;

    /**
     * Creates an empty list on the first call if none was set, so it never returns null and
     * callers can add to the returned live list.
     */
    public List<AvailableFuelBrand> getAvailableFuelBrand() {
        if (availableFuelBrand == null) {
            availableFuelBrand = new ArrayList<AvailableFuelBrand>();
        }
        return this.availableFuelBrand;
    }

    public void setAvailableFuelBrand(List<AvailableFuelBrand> availableFuelBrand) {
        this.availableFuelBrand = availableFuelBrand;
    }

}
