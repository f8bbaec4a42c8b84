/*
 * Diagnostic trouble code entry with a code, description, date string and id, each an optional XML
 * element. The year, month, day, time and hour getters each parse a date string the caller passes
 * in with DATE_FORMAT. Each then formats one part of it and returns null if parsing fails. copy
 * builds a field-by-field duplicate.
 */
package com.zendania.android.tsh.model;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.simpleframework.xml.Element;

public class DiagnosticDTC
	
{
	/**
	 * Input pattern shared by every date getter. A string that does not match it makes those
	 * getters return null.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss .SSSZ");
	private static final SimpleDateFormat HOUR_FORMAT = new SimpleDateFormat("hh");
	/**
	 * hh is the 12-hour clock, so 13:05 formats as 01:05 PM, which getTime then turns into 01:05
	 * pm.
	 */
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("hh:mm aa");
	private static final SimpleDateFormat MONTH_FORMAT = new SimpleDateFormat("MMMM");
	private static final SimpleDateFormat YEAR_FORMAT = new SimpleDateFormat("yyyy");
	private static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("dd");
	
	@Element(required=false)
    private String code;
    
    @Element(required=false)
    private String description;
    
    @Element(required=false)
    private String date;
    
    @Element(required=false)
    private String diagnosticId;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
	
	public String getDiagnosticId() {
		return diagnosticId;
	}

	public void setDiagnosticId(String diagnosticId) {
		this.diagnosticId = diagnosticId;
	}
	
	/**
	 * Parses its argument, not the date field, so callers must pass the string themselves, for
	 * example getDate().
	 */
	public String getYear(String fwsDate){
		Date dob = null;
		String year = null;
		try {
			dob = DATE_FORMAT.parse(fwsDate);
			year = YEAR_FORMAT.format(dob);
		} catch (ParseException e) {
			e.printStackTrace();
		}		
		return year;
	}
	public String getMonth(String fwsDate){
		Date dob = null;
		String month = null;
		try {
			dob = DATE_FORMAT.parse(fwsDate);
			month = MONTH_FORMAT.format(dob);
			// Cuts the full month name, in the default locale, to at most three characters, so
			// March becomes Mar.
			month = month.substring(0, Math.min(3, month.length()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return month;
	}
	public String getDay(String fwsDate){
		Date dob = null;
		String day = null;
		try {
			dob = DATE_FORMAT.parse(fwsDate);
			day = DAY_FORMAT.format(dob);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return day;
	}
	public String getTime(String fwsDate) {
		Date time = null;
		String displayTime = null;
		try {
			time = DATE_FORMAT.parse(fwsDate);
			displayTime = TIME_FORMAT.format(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A failed parse leaves displayTime null, which is returned as is instead of calling
		// replace on it.
		if (displayTime == null) {
			return null;
		}
		return displayTime.replace("AM", "am").replace("PM", "pm");
	}

	public String getHour(String fwsDate) {
		Date time = null;
		String hour = null;
		try {
			time = DATE_FORMAT.parse(fwsDate);
			hour = HOUR_FORMAT.format(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return hour;
	}
	/**
	 * Copies the four XML fields into a new instance. Later setter calls on either object do not
	 * affect the other.
	 */
	public DiagnosticDTC copy(){
		DiagnosticDTC copiedDTC = new DiagnosticDTC();
		
		copiedDTC.setCode(this.code);
		copiedDTC.setDate(this.date);
		copiedDTC.setDescription(this.description);
		copiedDTC.setDiagnosticId(diagnosticId);
		return copiedDTC;
	}	
}
