package com.zendania.android.tsh.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class Rate implements Serializable {

    /**
     * Entries are sibling "rate" elements holding RateType.
     */
    @ElementList(entry = "rate", inline = true)
    private List<RateType> rate;

    /**
     * Gets the value of the rate property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRateType().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link RateType }
     */
    public List<RateType> getRateType() {
        // Never returns null. It lazily stores an empty list.
        if (rate == null) {
            rate = new ArrayList<RateType>();
        }
        return this.rate;
    }

    public void setRateType(List<RateType> rate) {
        this.rate = rate;
    }

}
