/*
 * Holds the driver-behaviour statistics returned for getDriverBehaviour, split into three periods:
 * the last trip, the last seven days and all time. Each period is read from its own optional
 * element, so a reply may carry any subset of them, and absent periods stay null. The getters only
 * expose what was parsed, so callers must null-check each one.
 */
package com.zendania.android.tsh.command.ecodrive;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.model.ecodrive.DriverBehaviourStats;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class DriverBehaviourStatsResponse extends CommandResponse {

    private static final long serialVersionUID = -6117402428362326001L;
    /**
     * The XML mapping comes from these name strings, not the field names, so renaming a field is
     * harmless but editing a string breaks parsing.
     */
    @Element(name = "lastTripDriverBehaviour", required = false)
    private DriverBehaviourStats lastTrip;
    @Element(name = "last7DaysDriverBehaviour", required = false)
    private DriverBehaviourStats last7days;
    @Element(name = "allTimeDriverBehaviour", required = false)
    private DriverBehaviourStats allTime;

    public DriverBehaviourStatsResponse() {
        super("getDriverBehaviour");
    }

    /**
     * @return Returns the lastTrip.
     */
    public DriverBehaviourStats getLastTrip() {
        // Null when the reply had no lastTripDriverBehaviour element.
        return lastTrip;
    }

    /**
     * @param lastTrip The lastTrip to set.
     */
    public void setLastTrip(DriverBehaviourStats lastTrip) {
        this.lastTrip = lastTrip;
    }

    /**
     * @return Returns the last7days.
     */
    public DriverBehaviourStats getLast7days() {
        // Null when the reply had no last7DaysDriverBehaviour element.
        return last7days;
    }

    /**
     * @param last7days The last7days to set.
     */
    public void setLast7days(DriverBehaviourStats last7days) {
        this.last7days = last7days;
    }

    /**
     * @return Returns the allTime.
     */
    public DriverBehaviourStats getAllTime() {
        return allTime;
    }

    /**
     * @param allTime The allTime to set.
     */
    public void setAllTime(DriverBehaviourStats allTime) {
        this.allTime = allTime;
    }
}
