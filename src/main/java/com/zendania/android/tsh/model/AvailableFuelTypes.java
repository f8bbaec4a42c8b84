/*
 * Holds a list of fuel types that Simple XML reads from repeated availableFuelType elements
 * sitting directly in the parent, with no wrapping list element.
 */
package com.zendania.android.tsh.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

    public class AvailableFuelTypes implements Serializable 
    {
        private static final long serialVersionUID = 697783614412621356L;

        @ElementList(entry="availableFuelType", inline=true)
        protected List<AvailableFuelType> availableFuelType;

        /**
         * Creates an empty list whenever the field is null, even after a null was set, so callers
         * always get a live list they can add to.
         */
        public List<AvailableFuelType> getAvailableFuelType() {
            if (availableFuelType == null) {
                availableFuelType = new ArrayList<AvailableFuelType>();
            }
            return this.availableFuelType;
        }

        public void setAvailableFuelType(List<AvailableFuelType> availableFuelType) 
        {
            this.availableFuelType = availableFuelType;
        }
}
