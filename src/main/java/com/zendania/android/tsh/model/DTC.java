/*
 * One fault record with a timestamp, type, number and code. Each is a required XML element, so
 * reading fails when any one is missing.
 */
package com.zendania.android.tsh.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class DTC implements Serializable{

    private static final long serialVersionUID = 1L;

    /**
     * Stored as the raw string from XML. This class neither parses nor checks its format.
     */
    @Element(required=true)
    private String dateTimeStamp;
    
    @Element(required=true)
    private String faultType;
    
    /**
     * Read by Simple XML as an int, so a non-numeric faultNum element makes deserialization fail.
     */
    @Element(required=true)
    private int faultNum;

    @Element(required=true)
    private String faultCode;

	public String getDateTimeStamp() {
		return dateTimeStamp;
	}

	public void setDateTimeStamp(String dateTimeStamp) {
		this.dateTimeStamp = dateTimeStamp;
	}

	public String getFaultType() {
		return faultType;
	}

	public void setFaultType(String faultType) {
		this.faultType = faultType;
	}

	public int getFaultNum() {
		return faultNum;
	}

	public void setFaultNum(int faultNum) {
		this.faultNum = faultNum;
	}

	public String getFaultCode() {
		return faultCode;
	}

	public void setFaultCode(String faultCode) {
		this.faultCode = faultCode;
	}
}
