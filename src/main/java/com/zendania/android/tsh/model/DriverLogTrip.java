package com.zendania.android.tsh.model;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * Driver log trip model class.
 */
public class DriverLogTrip {

    /**
     * Parsing and formatting both use the device's default time zone and locale, so the hour and
     * day read back match the digits in the input text.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * Twelve-hour clock with no marker: 13:05 gives "01", and 00:05 gives "12".
     */
    private static final SimpleDateFormat HOUR_FORMAT = new SimpleDateFormat("hh");
    /**
     * Gives values like "01:30 PM". getTime lowers the marker to "pm".
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("hh:mm aa");
    /**
     * Gives the full month name in the default locale. getMonth cuts it to three characters.
     */
    private static final SimpleDateFormat MONTH_FORMAT = new SimpleDateFormat("MMMM");
    private static final SimpleDateFormat YEAR_FORMAT = new SimpleDateFormat("yyyy");
    private static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("dd");


    /**
     * Every element is optional. A missing number stays 0, and a missing object or string stays
     * null.
     */
    @Element(name = "route", required = false)
    private Route route;
    @ElementList(entry = "event", inline = true, required = false)
    private List<Event> events;
    @Element(name = "tripId", required = false)
    private String tripId;
    @Element(required = false)
    private String startDateTime;
    @Element(required = false)
    private String endDateTime;
    @Element(required = false)
    private DriverLogLocation startLocation;
    @Element(required = false)
    private DriverLogLocation endLocation;
    @Element(required = false)
    private long duration;
    @Element(required = false)
    private int startOdo;
    @Element(required = false)
    private int endOdo;
    @Element(required = false)
    private float distance;
    /**
     * The element name comes from this field name, so renaming the field to match get/setHardBrake
     * changes the XML it reads.
     */
    @Element(required = false)
    private int hardBreak;
    @Element(required = false)
    private int hardAcceleration;
    /**
     * The element is named "avgSpeed" even though the accessors say AverageSpeed.
     */
    @Element(required = false)
    private float avgSpeed;
    @Element(required = false)
    private float maxSpeed;
    @Element(required = false)
    private int readingCount;
    @Element(required = false)
    private int ecoDrivingTime;
    @Element(required = false)
    private int fuelEfficiencyTime;
    @Element(required = false)
    private int co2Emission;
    @Element(required = false)
    private int driverRating;
    @Element(required = false)
    private float fuelConsumption;
    private String tripType;
    @Element(required = false)
    private String speedHistogram;
    @Element(required = false)
    private String accelerationHistogram;
    @Element(name = "tripTypeId", required = false)
    private String tripTypeId;

    @Element(required = false)
    private Address startAddress;

    @Element(required = false)
    private Address endAddress;

    @Element(required = false)
    private String startLabel;

    @Element(required = false)
    private String endLabel;

    @Element(required = false)
    private float batteryVoltage;


    @Element(required = false)
    private String tripNumber;

    public float getFuelConsumption() {
        return fuelConsumption;
    }

    public void setFuelConsumption(float fuelConsumption) {
        this.fuelConsumption = fuelConsumption;
    }

    public float getBatteryVoltage() {
        return batteryVoltage;
    }

    public void setBatteryVoltage(float batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    /**
     * @param id The ID of the trip.
     */
    public void setId(String id) {
        this.tripId = id;
    }

    /**
     * @return trip number
     */
    public String getTripNumber() {
        return tripNumber;
    }

    public void setTripNumber(String tripNumber) {
        this.tripNumber = tripNumber;
    }

    /**
     * @return the trip type id
     */
    public String getTypeId() {
        return tripTypeId;
    }

    public void setTypeId(String tripTypeId) {
        this.tripTypeId = tripTypeId;
    }

    /**
     * @return The starting date/time of the trip.
     */
    public String getStartDateTime() {
        return startDateTime;
    }

    /**
     * Returns the four-digit year, or null if inputDate does not match DATE_FORMAT. Only
     * ParseException is caught.
     */
    public String getYear(String inputDate){
        String year = null;
        try {
            Date date = DATE_FORMAT.parse(inputDate);
            year = YEAR_FORMAT.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return year;
    }

    /**
     * Returns the first three letters of the month name, e.g. "September" becomes "Sep". Returns
     * null on unparseable input.
     */
    public String getMonth(String inputDate){
        String month = null;
        try {
            Date date = DATE_FORMAT.parse(inputDate);
            month = MONTH_FORMAT.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Without this check, a failed parse would fail again on substring instead of returning
        // null.
        if (month == null) {
            return null;
        }
        return month.substring(0, Math.min(3, month.length()));
    }

    /**
     * Returns the two-digit day of month, e.g. "04", or null on unparseable input.
     */
    public String getDay(String inputDate){
        String day = null;
        try {
            Date date = DATE_FORMAT.parse(inputDate);
            day = DAY_FORMAT.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day;
    }

    /**
     * Returns time with a lower-case marker, e.g. "01:30 pm", or null on unparseable input.
     */
    public String getTime(String inputDate){
        String time = null;
        try {
            Date date = DATE_FORMAT.parse(inputDate);
            time = TIME_FORMAT.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (time == null) {
            return null;
        }
        // The replace calls only change text that reads "AM" or "PM". Locales with other markers
        // pass through as they are.
        time = time.replace("AM","am");
        time = time.replace("PM","pm");
        return time;
    }

    /**
     * Returns the 12-hour value "01" to "12", not 0 to 23, or null on unparseable input.
     */
    public String getHour(String inputDate){
        String hour = null;
        try {
            Date date = DATE_FORMAT.parse(inputDate);
            hour = HOUR_FORMAT.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return hour;
    }

    /**
     * @param value The starting date/time of the trip.
     */
    public void setStartDateTime(String value) {
        // Parsing and then formatting again puts the value into DATE_FORMAT's exact shape.
        // Trailing text after the seconds, such as fractions, is dropped because parse reads only
        // the leading match.
        try {
            this.startDateTime = DATE_FORMAT.format(DATE_FORMAT.parse(value));
        }catch (ParseException e){
            // If parsing fails, the old value is kept and only a log line records the failure. The
            // field is not cleared.
            Log.e("DateTime", "Problem parsing dateTimeFormat " + e);
        }
    }

    /**
     * @return The ending date/time of the trip.
     */
    public String getEndDateTime() {
        return endDateTime;
    }

    /**
     * @param value The ending date/time of the trip.
     */
    public void setEndDateTime(String value) {
        try {
            // Same normalising as setStartDateTime, and a failed parse likewise keeps the old
            // value.
            this.endDateTime = DATE_FORMAT.format(DATE_FORMAT.parse(value));
        }catch (ParseException e){
            Log.e("DateTime", "Problem parsing dateTimeFormat " + e);
        }
    }

    /**
     * @return The starting location of the trip.
     */
    public DriverLogLocation getStartLocation() {
        return startLocation;
    }

    /**
     * @param value The starting location of the trip.
     */
    public void setStartLocation(DriverLogLocation value) {
        this.startLocation = value;
    }

    /**
     * @return The ending location of the trip.
     */
    public DriverLogLocation getEndLocation() {
        return endLocation;
    }

    /**
     * @param value The ending location of the trip.
     */
    public void setEndLocation(DriverLogLocation value) {
        this.endLocation = value;
    }

    /**
     * @return Get the trip id.
     */
    public String getId() {
        return tripId;
    }

    /**
     * @return The duration of the trip.
     */
    public long getDuration() {
        return duration;
    }


    /**
     *
     * @return hour part
     */
    public int getDurationInHours() {
        // Treats duration as milliseconds. The hours wrap at 24, so whole days are lost:
        // 90,000,000 ms (25 h) gives 1.
        return  (int)((duration / (1000 * 60 * 60)) % 24);
    }

    /**
     * @return minute part
     */
    public int getDurationInMinutes() {
        // The minute part after whole hours is removed: 5,400,000 ms (90 min) gives 30.
        return  (int)((duration / (1000 * 60)) % 60);

    }

    /**
     * @param value The duration of the trip.
     */
    public void setDuration(long value) {
        this.duration = value;
    }

    /**
     * @return The starting odometer reading of the trip.
     */
    public int getStartOdo() {
        return startOdo;
    }

    /**
     * @param value The starting odometer reading of the trip.
     */
    public void setStartOdo(int value) {
        this.startOdo = value;
    }

    /**
     * @return The ending odometer reading of the trip.
     */
    public int getEndOdo() {
        return endOdo;
    }

    /**
     * @param value The ending odometer reading of the trip.
     */
    public void setEndOdo(int value) {
        this.endOdo = value;
    }

    /**
     * @return The distance of the trip.
     */
    public float getDistance() {
        return distance;
    }

    /**
     * @param value The distance of the trip.
     */
    public void setDistance(float value) {
        this.distance = value;
    }

    /**
     * @return The hard breaking rating of the trip.
     */
    public int getHardBrake() {
        return hardBreak;
    }

    /**
     * @param hardBrake The hard breaking rating of the trip.
     */
    public void setHardBrake(int hardBrake) {
        this.hardBreak = hardBrake;
    }

    /**
     * @return The hard acceleration rating of the trip.
     */
    public int getHardAcceleration() {
        return hardAcceleration;
    }

    /**
     * @param value The hard acceleration rating of the trip.
     */
    public void setHardAcceleration(int value) {
        this.hardAcceleration = value;
    }

    /**
     * @return The average speed of the trip.
     */
    public float getAverageSpeed() {
        return avgSpeed;
    }

    /**
     * @param value The average speed of the trip.
     */
    public void setAverageSpeed(float value) {
        this.avgSpeed = value;
    }

    /**
     * @return The max speed of the trip.
     */
    public float getMaxSpeed() {
        return maxSpeed;
    }

    /**
     * @param value The max speed of the trip.
     */
    public void setMaxSpeed(float value) {
        this.maxSpeed = value;
    }

    /**
     * @return The number of readings monitored for the trip.
     */
    public int getReadingCount() {
        return readingCount;
    }

    /**
     * @param value The number of readings monitored for the trip.
     */
    public void setReadingCount(int value) {
        this.readingCount = value;
    }

    /**
     * @return Eco driving time.
     */
    public int getEcoDrivingTime() {
        return ecoDrivingTime;
    }

    /**
     * @param value The eco driving time.
     */
    public void setEcoDrivingTime(int value) {
        this.ecoDrivingTime = value;
    }

    /**
     * @return Fuel efficiency time.
     */
    public int getFuelEfficiencyTime() {
        return fuelEfficiencyTime;
    }

    /**
     * @param value The fuel efficiency time.
     */
    public void setFuelEfficiencyTime(int value) {
        this.fuelEfficiencyTime = value;
    }

    /**
     * @return The CO2 emission of the trip.
     */
    public int getCo2Emission() {
        return co2Emission;
    }

    /**
     * @param value The CO2 emission of the trip.
     */
    public void setCo2Emission(int value) {
        this.co2Emission = value;
    }

    /**
     * @return The driver rating for the trip.
     */
    public int getDriverRating() {
        return driverRating;
    }

    /**
     * @param value Set the driver rating for the trip.
     */
    public void setDriverRating(int value) {
        this.driverRating = value;
    }

    /**
     * @return The type of trip.
     */
    public String getTripType() {
        return tripType;
    }

    /**
     * @param value The type of trip.
     */
    public void setTripType(String value) {
        this.tripType = value;
    }

    /**
     * @return The speed histogram data.
     */
    public String getSpeedHistogram() {
        return speedHistogram;
    }

    /**
     * @param value The speed histogram data.
     */
    public void setSpeedHistogram(String value) {
        this.speedHistogram = value;
    }

    /**
     * @return The acceleration histogram data.
     */
    public String getAccelerationHistogram() {
        return accelerationHistogram;
    }

    /**
     * @param value The acceleration histogram data.
     */
    public void setAccelerationHistogram(String value) {
        this.accelerationHistogram = value;
    }

    /**
     * @return The trip route.
     */
    public Route getRoute() {
        return route;
    }

    /**
     * @param value The trip route.
     */
    public void setRoute(Route value) {
        this.route = value;
    }

    /**
     * @return The trip events.
     */
    public List<Event> getEvents() {
        return events;
    }

    /**
     * @param value The trip events.
     */
    public void setEvents(List<Event> value) {
        this.events = value;
    }

    /**
     * @return The starting address of the trip.
     */
    public Address getStartAddress() {
        return startAddress;
    }

    /**
     * @param startAddress The starting address of the trip.
     */
    public void setStartAddress(Address startAddress) {
        this.startAddress = startAddress;
    }

    /**
     * @return The ending address of the trip.
     */
    public Address getEndAddress() {
        return endAddress;
    }

    /**
     * @param endAddress The ending address of the trip.
     */
    public void setEndAddress(Address endAddress) {
        this.endAddress = endAddress;
    }

    /**
     * @return The starting label of the trip.
     */
    public String getStartLabel() {
        return startLabel;
    }

    /**
     * @param startLabel The starting label of the trip.
     */
    public void setStartLabel(String startLabel) {
        this.startLabel = startLabel;
    }

    /**
     * @return The ending label of the trip.
     */
    public String getEndLabel() {
        return endLabel;
    }

    /**
     * @param endLabel The ending label of the trip.
     */
    public void setEndLabel(String endLabel) {
        this.endLabel = endLabel;
    }
}
