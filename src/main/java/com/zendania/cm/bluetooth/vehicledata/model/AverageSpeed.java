/*
 * Decodes a 12-byte block of three little-endian signed 32-bit integers and scales two of them
 * down by 1000 as they are read; DriveTrait passes it bytes 44 to 55 of the trip record.
 */
package com.zendania.cm.bluetooth.vehicledata.model;

public class AverageSpeed {

    public static final int AVERAGE_SPEED_SIZE = 12;

    public static final int AVERAGE_SPEED_POS = 0;
    public static final int DISTANCE_POS = 4;
    public static final int TOTAL_TIME_POS = 8;

    int averageSpeed;
    int distance;
    int totalTime;

    /**
     * Each value comes from its own 4-byte slot at 0, 4 and 8, so rawData needs at least 12 bytes.
     */
    public AverageSpeed(byte[] rawData) {

        // Integer division truncates toward zero, so a raw 45678 is stored as 45 and a raw -1999
        // as -1.
        averageSpeed = Trip.getIntAsLittleEndian(
                new byte[]{rawData[AVERAGE_SPEED_POS], rawData[AVERAGE_SPEED_POS + 1],
                        rawData[AVERAGE_SPEED_POS + 2], rawData[AVERAGE_SPEED_POS + 3]
                }) / 1000;

        distance = Trip.getIntAsLittleEndian(
                new byte[]{rawData[DISTANCE_POS], rawData[DISTANCE_POS + 1],
                        rawData[DISTANCE_POS + 2], rawData[DISTANCE_POS + 3]
                }) / 1000;

        // Unlike the other two slots, totalTime is kept exactly as read, with no division.
        totalTime = Trip.getIntAsLittleEndian(
                new byte[]{rawData[TOTAL_TIME_POS], rawData[TOTAL_TIME_POS + 1],
                        rawData[TOTAL_TIME_POS + 2], rawData[TOTAL_TIME_POS + 3]
                });

    }

    public int getAverageSpeed() {
        return averageSpeed;
    }

    public int getDistance() {
        return distance;
    }

    public int getTotalTime() {
        return totalTime;
    }

}
