/*
 * Named group of rates with a note, parsed from optional elements. The nested rates element maps
 * to a Rate object and stays null when absent.
 */
package com.zendania.android.tsh.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class RatesType implements Serializable {

    private static final long serialVersionUID = 1L;

    @Element(required = false)
    private String name;

    @Element(required = false)
    private String note;

    @Element(required = false)
    private Rate rates;

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public Rate getRates() {
        return rates;
    }
}
