/*
 * Request under "getTripDates" with the same optional TripFilter, Pagination and TripSort parts as
 * DriveLogGetDriverLogRequest. The setters can be called in any order, and only the parts that are
 * not null are written.
 */
package com.zendania.android.tsh.command.drivelog;

import com.zendania.android.tsh.command.AbstractCommandMessage;
import com.zendania.android.tsh.model.Pagination;
import com.zendania.android.tsh.model.TripFilter;
import com.zendania.android.tsh.model.TripSort;

import org.simpleframework.xml.Element;

public class DriveLogGetTripDatesRequest extends AbstractCommandMessage
{
    @Element(required = false)
    private TripFilter filter;

    @Element(required = false)
    private Pagination pagination;

    @Element(required = false)
    private TripSort sort;

    public DriveLogGetTripDatesRequest()
    {
        super("getTripDates");
    }

    public void setFilter(TripFilter filter)
    {
        this.filter = filter;
    }

    public void setSort(TripSort tripSort)
    {
        this.sort = tripSort;
    }

    public void setPagination(Pagination pagination)
    {
        this.pagination = pagination;
    }
}
