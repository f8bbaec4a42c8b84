/*
 * Holds a date and time, either decoded from a 7-byte block (a 2-byte little-endian year, then one
 * byte each for month, day, hour, minute and second) or filled in through setters, and renders it
 * as text in three layouts. The time-zone offset is kept both as a number and as a signed label
 * that only setTimeZone builds, and two of the layouts append that label.
 */
package com.zendania.cm.bluetooth.vehicledata.model;

public class Calendar {
    public static final int CALENDAR_SIZE = 7;

    public static final int YEAR_POS1 = 0;
    public static final int YEAR_POS2 = 1;
    public static final int MONTH_POS = 2;
    public static final int DAY_POS = 3;
    public static final int HOUR_POS = 4;
    public static final int MINUTE_POS = 5;
    public static final int SECOND_POS = 6;

    private short year;
    private byte month;
    private byte day;
    private byte hour;
    private byte minute;
    private byte second;
    
    private int timeZone;
    /**
     * Stays null until setTimeZone runs; string concatenation then prints it as the text "null".
     */
    private String timeZoneLabel;
   
    /**
     * DriveTrait builds two of these, from trip bytes 8 to 14 and 15 to 21. The single-byte fields
     * are signed, so a raw 0xFF in the month slot reads as -1.
     */
    public Calendar(byte[] rawData) {
        year = Trip.getShortAsLittleEndian(new byte[]{rawData[YEAR_POS1], rawData[YEAR_POS2]});
        month = rawData[MONTH_POS];
        day = rawData[DAY_POS];
        hour = rawData[HOUR_POS];
        minute = rawData[MINUTE_POS];
        second = rawData[SECOND_POS];

    }
    
    /**
     * Leaves every numeric field zero and the label null, for callers that fill the object through
     * setters.
     */
    public Calendar() {
    }
    
    /**
     * Non-negative offsets get an explicit plus sign: 3 gives "+3" and 0 gives "+0", while -5
     * gives "-5" from String.valueOf alone.
     */
    public void setTimeZone(int timeZone){
    	this.timeZone = timeZone;
    	if(timeZone<0)
    		timeZoneLabel = String.valueOf(timeZone);
    	else
    		timeZoneLabel = "+"+String.valueOf(timeZone);
    }

    public int getTimeZone(){
    	return this.timeZone;
    }

    public short getYear() {
        return year;
    }

    public byte getMonth() {
        return month;
    }

    public byte getDay() {
        return day;
    }

    public byte getHour() {
        return hour;
    }

    public byte getMinute() {
        return minute;
    }

    public byte getSecond() {
        return second;
    }
    
    public void setYear(short year) {
        this.year = year;
    }

    public void setMonth(byte month) {
        this.month = month;
    }

    public void setDay(byte day) {
        this.day = day;
    }

    public void setHour(byte hour) {
        this.hour = hour;
    }

    public void setMinute(byte minute) {
        this.minute = minute;
    }

    public void setSecond(byte second) {
        this.second = second;
    }
   
    
    /**
     * The year is not padded, but every other part is padded to two digits; year 4660, month 7,
     * day 1, 9:05:03 with zone 3 gives "4660-07-01 09:05:03.000+3".
     */
    public String getServerFormattedDateTime() {
        String mString = new String(year+"-"+String.format("%02d", month)+"-"+String.format("%02d", day)+ " "+String.format("%02d", hour)+":"+String.format("%02d", minute)+":"+String.format("%02d", second)+".000"+timeZoneLabel);
        return mString;
    }
    
    /**
     * Same as the server layout except for a space before ".000".
     */
    public String getDisplayFormattedDateTime() {
        String mString = new String(year+"-"+String.format("%02d", month)+"-"+String.format("%02d", day)+ " "+String.format("%02d", hour)+":"+String.format("%02d", minute)+":"+String.format("%02d", second)+" .000"+timeZoneLabel);
        return mString;
    }
    
    /**
     * Uses a T separator and leaves out both the milliseconds and the zone label, so the result
     * does not depend on setTimeZone having been called.
     */
    public String getSQLFormattedDateTime() {
        String mString = new String(year+"-"+String.format("%02d", month)+"-"+String.format("%02d", day)+ "T"+String.format("%02d", hour)+":"+String.format("%02d", minute)+":"+String.format("%02d", second));
        return mString;
    }

}
