/*
 * Holds the parsed accommodation entries. The getter swaps a null list for an empty ArrayList, so
 * callers can iterate without a null check.
 */
package com.zendania.android.tourism.command.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class AccommodationList implements Serializable{

    /**
     * Inline means each accommodation element sits directly under the parent element with no
     * wrapping list element.
     */
    @ElementList(entry="accommodation", inline=true)
    private List<Accommodation> accommodation;

    public List<Accommodation> getAccommodation() {
        if(accommodation == null ){
            accommodation = new ArrayList<Accommodation>();
        }
        return accommodation;
    }

    public void setAccommodation(List<Accommodation> accommodation) {
        this.accommodation = accommodation;
    }
    
    
    
    
}
