/*
 * Decodes a 32-byte block into eight little-endian signed 32-bit integers in consecutive 4-byte
 * slots, with no scaling; DriveTrait passes it bytes 120 to 151 of the trip record.
 */
package com.zendania.cm.bluetooth.vehicledata.model;

public class DriveTime {

    /**
     * Eight slots of 4 bytes each, so the last slot, at 28, ends exactly at byte 31.
     */
    public static final int DRIVE_TIME_SIZE = 32;
    public static final int IDLE_TIME_POS = 0;
    public static final int IGNITION_ON_TIME_POS = 4;
    public static final int COMMON_TIME_POS = 8;
    public static final int FUEL_CUT_TIME_POS = 12;
    public static final int ECO_TIME_POS = 16;
    public static final int ACCEL_TIME_POS = 20;
    public static final int OVER_SPEED_TIME_POS = 24;
    public static final int WARM_UP_TIME_POS = 28;

    private int idleTime;
    private int ignitionOnTime;
    private int commonTime;
    private int fuelCutTime;
    private int ecoTime;
    private int accelTime;
    private int overSpeedTime;
    private int warmUpTime;

    /**
     * rawData needs at least 32 bytes, or indexing throws ArrayIndexOutOfBoundsException. Each
     * assignment reads its own fixed slot, so their order does not matter.
     */
    public DriveTime(byte[] rawData) {

        // Unlike AverageSpeed, these values are kept exactly as read, so callers get the raw
        // integers.
        idleTime = Trip.getIntAsLittleEndian(new byte[]{rawData[IDLE_TIME_POS], rawData[IDLE_TIME_POS + 1], rawData[IDLE_TIME_POS + 2], rawData[IDLE_TIME_POS + 3]});
        ignitionOnTime = Trip.getIntAsLittleEndian(new byte[]{rawData[IGNITION_ON_TIME_POS], rawData[IGNITION_ON_TIME_POS + 1], rawData[IGNITION_ON_TIME_POS + 2], rawData[IGNITION_ON_TIME_POS + 3]});
        commonTime = Trip.getIntAsLittleEndian(new byte[]{rawData[COMMON_TIME_POS], rawData[COMMON_TIME_POS + 1], rawData[COMMON_TIME_POS + 2], rawData[COMMON_TIME_POS + 3]});
        fuelCutTime = Trip.getIntAsLittleEndian(new byte[]{rawData[FUEL_CUT_TIME_POS], rawData[FUEL_CUT_TIME_POS + 1], rawData[FUEL_CUT_TIME_POS + 2], rawData[FUEL_CUT_TIME_POS + 3]});
        ecoTime = Trip.getIntAsLittleEndian(new byte[]{rawData[ECO_TIME_POS], rawData[ECO_TIME_POS + 1], rawData[ECO_TIME_POS + 2], rawData[ECO_TIME_POS + 3]});
        accelTime = Trip.getIntAsLittleEndian(new byte[]{rawData[ACCEL_TIME_POS], rawData[ACCEL_TIME_POS + 1], rawData[ACCEL_TIME_POS + 2], rawData[ACCEL_TIME_POS + 3]});
        overSpeedTime = Trip.getIntAsLittleEndian(new byte[]{rawData[OVER_SPEED_TIME_POS], rawData[OVER_SPEED_TIME_POS + 1], rawData[OVER_SPEED_TIME_POS + 2], rawData[OVER_SPEED_TIME_POS + 3]});
        // The last slot sits at offset 28, which is trip bytes 148 to 151; e.g. {0x2C, 0x01, 0x00,
        // 0x00} yields 300, since 0x012C is 300.
        warmUpTime = Trip.getIntAsLittleEndian(new byte[]{rawData[WARM_UP_TIME_POS], rawData[WARM_UP_TIME_POS + 1], rawData[WARM_UP_TIME_POS + 2], rawData[WARM_UP_TIME_POS + 3]});
    }

    public int getIdleTime() {
        return idleTime;
    }

    public int getIgnitionOnTime() {
        return ignitionOnTime;
    }

    public int getCommonTime() {
        return commonTime;
    }

    public int getFuelCutTime() {
        return fuelCutTime;
    }

    public int getEcoTime() {
        return ecoTime;
    }

    public int getAccelTime() {
        return accelTime;
    }

    public int getOverSpeedTime() {
        return overSpeedTime;
    }

    public int getWarmUpTime() {
        return warmUpTime;
    }


}
