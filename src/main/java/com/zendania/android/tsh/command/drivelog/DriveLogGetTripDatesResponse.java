/*
 * Reply under "getTripDates" with optional Pagination and TripDates elements, each exposed by a
 * getter.
 */
package com.zendania.android.tsh.command.drivelog;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.model.Pagination;
import com.zendania.android.tsh.model.TripDates;

import org.simpleframework.xml.Element;

public class DriveLogGetTripDatesResponse extends CommandResponse
{
    /**
     * Both elements are optional, so either getter may return null, and callers must check each
     * one separately.
     */
    @Element(name = "pagination", required = false)
    private Pagination pagination;

    @Element(name = "tripDates", required = false)
    private TripDates tripDates;

    public DriveLogGetTripDatesResponse()
    {
        super("getTripDates");
    }

    public Pagination getPagination()
    {
        return pagination;
    }

    public TripDates getTripDates()
    {
        return tripDates;
    }
}
