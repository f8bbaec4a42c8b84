/*
 * Holds one optional date-time string in yyyy-MM-dd HH:mm:ss form, which is normalized when set
 * through the setter.
 */
package com.zendania.android.tsh.model;

import android.util.Log;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.simpleframework.xml.Element;

public class DateTime implements Serializable {

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Element(required=false)
    private String dateTime;
    
    /**
     * Parses and then reformats, so single-digit fields are stored zero-padded. On a
     * ParseException the error is logged and the earlier value is kept. Values read from XML go
     * straight to the field and skip this step.
     */
    public void setDateTime(String dateDateTime) {
        try {
            Date date = DATE_FORMAT.parse(dateDateTime);
            this.dateTime = DATE_FORMAT.format(date);
        } catch (ParseException e) {
            Log.e("DateTime", "Problem parsing dateTimeFormat "+e);
        }
    }

    public String getDateTime() {
        return dateTime;
    }

}
