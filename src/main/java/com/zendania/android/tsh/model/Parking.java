package com.zendania.android.tsh.model;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class Parking {

    /**
     * Each station appears as a sibling "park" element with no wrapper.
     */
    @ElementList(entry = "park", inline = true)
    private List<ParkingStation> park;

    /**
     * Gets the value of the park property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPark().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ParkingStation }
     */
    public List<ParkingStation> getPark() {
        // Never returns null. It lazily stores an empty list.
        if (park == null) {
            park = new ArrayList<ParkingStation>();
        }
        return this.park;
    }

    public void setPark(List<ParkingStation> park){
        this.park = park;
    }
}
