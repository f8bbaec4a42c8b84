package com.zendania.android.tsh.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class Rates implements Serializable {

    /**
     * Entries are sibling "rateType" elements holding RatesType, which is distinct from Rate's
     * RateType.
     */
    @ElementList(entry = "rateType", inline = true)
    private List<RatesType> rateType;

    /**
     * Gets the value of the rateType property.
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
     * {@link RatesType }
     */
    public List<RatesType> getRateType() {
        // Never returns null. It lazily stores an empty list.
        if (rateType == null) {
            rateType = new ArrayList<RatesType>();
        }
        return this.rateType;
    }

    public void setRateType(List<RatesType> rateType) {
        this.rateType = rateType;
    }

}
