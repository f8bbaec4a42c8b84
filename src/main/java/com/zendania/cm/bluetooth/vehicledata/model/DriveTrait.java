/*
 * Splits one trip record into its sections. Each section's offset is the previous offset plus the
 * previous section's size constant; a copy of those bytes goes to the matching section class, and
 * two scalar values are decoded in place with Trip's little-endian helpers. Trip calls it with the
 * first 184 bytes of a record; the reads here stop at byte 179, and bytes 0 to 7 are not read.
 */
package com.zendania.cm.bluetooth.vehicledata.model;

public class DriveTrait {

    /**
     * The chain works out to: end time 15, acceleration 22, battery 26, coolant 38, max speed 42,
     * average speed 44, speed divide 56, drive time 120, fuel consumption 152 and Co2 168.
     * Changing any size constant shifts every later offset.
     */
    public static final int START_TIME_ARRAY_POS = 8;
    public static final int END_TIME_ARRAY_POS = START_TIME_ARRAY_POS + Calendar.CALENDAR_SIZE;
    public static final int ACCELERATION_ARRAY_POS = END_TIME_ARRAY_POS + Calendar.CALENDAR_SIZE;
    public static final int BATTERY_ARRAY_POS = ACCELERATION_ARRAY_POS + Acceleration.ACCELERATION_SIZE;
    public static final int MAX_COOLANT_TEMP_ARRAY_POS = BATTERY_ARRAY_POS + Battery.BATTERY_SIZE;
    /**
     * The coolant temperature takes a 4-byte float, hence the literal 4.
     */
    public static final int MAX_SPEED_ARRAY_POS = MAX_COOLANT_TEMP_ARRAY_POS + 4;
    /**
     * The max speed takes a 2-byte short, hence the literal 2.
     */
    public static final int AVERAGE_SPEED_ARRAY_POS = MAX_SPEED_ARRAY_POS + 2;
    public static final int SPEED_DIVIDE_ARRAY_POS = AVERAGE_SPEED_ARRAY_POS + AverageSpeed.AVERAGE_SPEED_SIZE;
    public static final int DRIVE_TIME_POS = SPEED_DIVIDE_ARRAY_POS + SpeedDivide.SPEED_DIVIDE_SIZE;
    public static final int FUEL_CONSUMPTION_POS = DRIVE_TIME_POS + DriveTime.DRIVE_TIME_SIZE;
    public static final int CO2_POS = FUEL_CONSUMPTION_POS + FuelConsumption.FUEL_CONSUMPTION_SIZE;

    private Calendar startTime;
    private Calendar endTime;
    private Acceleration acceleration;
    private Battery battery;
    /**
     * Decoded from bytes 38 to 41 as an IEEE 754 float in little-endian order.
     */
    private float maxCoolantTemp;
    /**
     * Decoded from bytes 42 and 43 as a signed little-endian short.
     */
    private short maxSpeed;
    private AverageSpeed averageSpeed;
    private SpeedDivide speedDivide;
    private DriveTime driveTime;
    private FuelConsumption fuelConsumption;
    private Co2 co2;

    /**
     * rawData must hold at least 180 bytes (CO2_POS 168 plus 12), or System.arraycopy throws
     * IndexOutOfBoundsException. Each section gets its own copied array so that its class can
     * index from zero.
     */
    public DriveTrait(byte[] rawData) {

        //get Start Time
        byte[] startTimeRawData = new byte[Calendar.CALENDAR_SIZE];
        System.arraycopy(rawData, START_TIME_ARRAY_POS, startTimeRawData, 0, startTimeRawData.length);
        startTime = new Calendar(startTimeRawData);

        //get End Time
        byte[] endTimeRawData = new byte[Calendar.CALENDAR_SIZE];
        System.arraycopy(rawData, END_TIME_ARRAY_POS, endTimeRawData, 0, endTimeRawData.length);
        endTime = new Calendar(endTimeRawData);

        //get Acceleration
        byte[] accelerationRawData = new byte[Acceleration.ACCELERATION_SIZE];
        System.arraycopy(rawData, ACCELERATION_ARRAY_POS, accelerationRawData, 0, accelerationRawData.length);
        acceleration = new Acceleration(accelerationRawData);

        //get Battery
        byte[] batteryRawData = new byte[Battery.BATTERY_SIZE];
        System.arraycopy(rawData, BATTERY_ARRAY_POS, batteryRawData, 0, batteryRawData.length);
        battery = new Battery(batteryRawData);

        //get Max Coolant Temp
        maxCoolantTemp = Trip.getFloatAsLittleEndian(new byte[]{rawData[MAX_COOLANT_TEMP_ARRAY_POS], rawData[MAX_COOLANT_TEMP_ARRAY_POS + 1], rawData[MAX_COOLANT_TEMP_ARRAY_POS + 2], rawData[MAX_COOLANT_TEMP_ARRAY_POS + 3]});

        //get Max Speed
        maxSpeed = Trip.getShortAsLittleEndian(new byte[]{rawData[MAX_SPEED_ARRAY_POS], rawData[MAX_SPEED_ARRAY_POS + 1]});

        //get average speed
        byte[] averageSpeedRawData = new byte[AverageSpeed.AVERAGE_SPEED_SIZE];
        System.arraycopy(rawData, AVERAGE_SPEED_ARRAY_POS, averageSpeedRawData, 0, averageSpeedRawData.length);
        averageSpeed = new AverageSpeed(averageSpeedRawData);

        //get Speed Divide
        byte[] speedDivideRawData = new byte[SpeedDivide.SPEED_DIVIDE_SIZE];
        System.arraycopy(rawData, SPEED_DIVIDE_ARRAY_POS, speedDivideRawData, 0, speedDivideRawData.length);
        speedDivide = new SpeedDivide(speedDivideRawData);

        //get Drive Time
        byte[] driveTimeRawData = new byte[DriveTime.DRIVE_TIME_SIZE];
        System.arraycopy(rawData, DRIVE_TIME_POS, driveTimeRawData, 0, driveTimeRawData.length);
        driveTime = new DriveTime(driveTimeRawData);

        //get Fuel Consumption
        byte[] fuelConsumptionRawData = new byte[FuelConsumption.FUEL_CONSUMPTION_SIZE];
        System.arraycopy(rawData, FUEL_CONSUMPTION_POS, fuelConsumptionRawData, 0, fuelConsumptionRawData.length);
        fuelConsumption = new FuelConsumption(fuelConsumptionRawData);

        //get Co2
        byte[] co2RawData = new byte[Co2.CO2_SIZE];
        System.arraycopy(rawData, CO2_POS, co2RawData, 0, co2RawData.length);
        co2 = new Co2(co2RawData);
    }

    public Calendar getStartTime() {
        return startTime;
    }
    
    /**
     * Replaces the decoded start time object; a Calendar built with the no-argument constructor
     * and its setters works here as well.
     */
    public void setStartTime(Calendar start) {
        this.startTime = start;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public Acceleration getAcceleration() {
        return acceleration;
    }

    public Battery getBattery() {
        return battery;
    }

    public float getMaxCoolantTemp() {
        return maxCoolantTemp;
    }

    public short getMaxSpeed() {
        return maxSpeed;
    }

    public AverageSpeed getAverageSpeed() {
        return averageSpeed;
    }

    public SpeedDivide getSpeedDivide() {
        return speedDivide;
    }

    public DriveTime getDriveTime() {
        return driveTime;
    }

    public FuelConsumption getFuelConsumption() {
        return fuelConsumption;
    }

    public Co2 getCo2() {
        return co2;
    }


}
