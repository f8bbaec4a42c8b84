/*
 * The root object that Simple XML reads from the accommodation search reply. Its getter never
 * returns null, because a missing list is replaced by an empty one on first access.
 */
package com.zendania.android.tourism.command;

import com.zendania.android.tourism.command.model.AccommodationList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The name must match the XML root element of the server's reply, or Persister.read fails and
 * TourismService reports an error.
 */
@Root(name = "com.ia.iphoneappbackend.xml.response.AccommodationListResponse")
public class AccommodationListResponse implements TourismServiceResponse{
    
    /**
     * Optional, so a reply without this element still parses and leaves the field null until the
     * getter fills it.
     */
    @Element(required = false)
    private AccommodationList accommodationList;

    public AccommodationList getAccommodationList() {
        if(accommodationList == null){
            accommodationList = new AccommodationList();
        }
        return accommodationList;
    }

    public void setAccommodationList(AccommodationList accommodationList) {
        this.accommodationList = accommodationList;
    }
    
    
    
}
