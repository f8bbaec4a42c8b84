/*
 * Describes one page of a result set: the first record, the page size and the total count, each an
 * optional XML element.
 */
package com.zendania.android.tsh.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class Pagination implements Serializable
{
    /**
     * All three values stay as strings exactly as read; callers must parse them and handle null
     * when an element was absent.
     */
    @Element(required = false)
    private String firstRecord;

    @Element(required = false)
    private String recordsPerPage;

    @Element(required = false)
    private String recordCount;

    public String getFirstRecord ()
    {
        return firstRecord;
    }

    public void setFirstRecord (String firstRecord)
    {
        this.firstRecord = firstRecord;
    }

    public String getRecordsPerPage ()
    {
        return recordsPerPage;
    }

    public void setRecordsPerPage (String recordsPerPage)
    {
        this.recordsPerPage = recordsPerPage;
    }

    public String getRecordCount ()
    {
        return recordCount;
    }

    public void setRecordCount (String recordCount)
    {
        this.recordCount = recordCount;
    }

}
