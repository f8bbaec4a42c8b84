/*
 * Request under "getDriverLog" for querying trips. It has three optional parts, a TripFilter, a
 * Pagination and a TripSort, and each is set on its own before sending.
 * DriveLogGetTripDatesRequest has the same three fields under "getTripDates".
 */
package com.zendania.android.tsh.command.drivelog;

import com.zendania.android.tsh.command.AbstractCommandMessage;
import com.zendania.android.tsh.model.Pagination;
import com.zendania.android.tsh.model.TripFilter;
import com.zendania.android.tsh.model.TripSort;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class DriveLogGetDriverLogRequest extends AbstractCommandMessage
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Each of these three fields is dropped from the XML while null. If none of the setters is
     * called, the request has no filter, pagination or sort elements.
     */
    @Element(required = false)
    private TripFilter filter;
    
    @Element(required = false)
    private Pagination pagination;

    @Element(required = false)
    private TripSort sort;
    
    public DriveLogGetDriverLogRequest()
    {
        super("getDriverLog");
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
