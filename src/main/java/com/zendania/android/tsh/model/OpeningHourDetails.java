/*
 * Holds opening-hour entries read from inline "openingHourDetail" XML elements; the annotation
 * leaves required at its default of true.
 */
package com.zendania.android.tsh.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class OpeningHourDetails implements Serializable {
    private static final long serialVersionUID = 2177592709236383814L;

    @ElementList(inline = true, entry = "openingHourDetail")
    private List<OpeningHourDetail> openingHourDetail;

    /**
     * Returns a fresh empty list when none is set, so callers never see null.
     */
    public List<OpeningHourDetail> getOpeningHourDetail() {
        if (openingHourDetail == null) {
            openingHourDetail = new ArrayList<OpeningHourDetail>();
        }

        return openingHourDetail;
    }

    public void setOpeningHourDetail(List<OpeningHourDetail> value) {

        this.openingHourDetail = value;
    }
}
