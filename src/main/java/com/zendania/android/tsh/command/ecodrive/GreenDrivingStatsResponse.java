/*
 * Holds the green-driving statistics returned for getGreenDriving, split into last trip, last
 * seven days and all time. Each period comes from its own optional element, so any of them may be
 * missing and then stays null. The getters return the parsed values unchanged, so callers must
 * check each for null.
 */
package com.zendania.android.tsh.command.ecodrive;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.model.ecodrive.GreenDrivingsStats;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class GreenDrivingStatsResponse extends CommandResponse {

    private static final long serialVersionUID = -9180789911591465797L;
    /**
     * The mapping depends on these name strings rather than the field names, so changing a string
     * changes which element is read.
     */
    @Element(name = "lastTripGreenDriving", required = false)
    private GreenDrivingsStats lastTrip;
    @Element(name = "last7DaysGreenDriving", required = false)
    private GreenDrivingsStats last7days;
    @Element(name = "allTimeGreenDriving", required = false)
    private GreenDrivingsStats allTime;

    public GreenDrivingStatsResponse() {
        super("getGreenDriving");
    }

    /**
     * @return Returns the lastTrip.
     */
    public GreenDrivingsStats getLastTrip() {
        // Null when the reply had no lastTripGreenDriving element.
        return lastTrip;
    }

    /**
     * @param lastTrip The lastTrip to set.
     */
    public void setLastTrip(GreenDrivingsStats lastTrip) {
        this.lastTrip = lastTrip;
    }

    /**
     * @return Returns the last7days.
     */
    public GreenDrivingsStats getLast7days() {
        return last7days;
    }

    /**
     * @param last7days The last7days to set.
     */
    public void setLast7days(GreenDrivingsStats last7days) {
        this.last7days = last7days;
    }

    /**
     * @return Returns the allTime.
     */
    public GreenDrivingsStats getAllTime() {
        // Null when the reply had no allTimeGreenDriving element.
        return allTime;
    }

    /**
     * @param allTime The allTime to set.
     */
    public void setAllTime(GreenDrivingsStats allTime) {
        this.allTime = allTime;
    }
}
