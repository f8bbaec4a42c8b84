/*
 * Decodes a 12-byte block into three little-endian signed 32-bit integers at offsets 0, 4 and 8,
 * with no scaling; DriveTrait passes it bytes 168 to 179, the last section it reads.
 */
package com.zendania.cm.bluetooth.vehicledata.model;

public class Co2 {

    public static final int CO2_SIZE = 12;

    public static final int CO_PER_KM_POS = 0;
    public static final int CO_MASS_POS = 4;
    public static final int DISTANCE_POS = 8;

    private int co2PerKM;
    private int coMass;
    private int distance;

    /**
     * rawData needs at least 12 bytes; unlike AverageSpeed's distance, this distance is kept
     * exactly as read.
     */
    public Co2(byte[] rawData) {
        co2PerKM = Trip.getIntAsLittleEndian(new byte[]{rawData[CO_PER_KM_POS], rawData[CO_PER_KM_POS + 1], rawData[CO_PER_KM_POS + 2], rawData[CO_PER_KM_POS + 3]});
        coMass = Trip.getIntAsLittleEndian(new byte[]{rawData[CO_MASS_POS], rawData[CO_MASS_POS + 1], rawData[CO_MASS_POS + 2], rawData[CO_MASS_POS + 3]});
        distance = Trip.getIntAsLittleEndian(new byte[]{rawData[DISTANCE_POS], rawData[DISTANCE_POS + 1], rawData[DISTANCE_POS + 2], rawData[DISTANCE_POS + 3]});
    }

    public int getCo2PerKM() {
        return co2PerKM;
    }

    public int getCoMass() {
        return coMass;
    }

    public int getDistance() {
        return distance;
    }

}
