/*
 * Decodes a 12-byte block into three little-endian signed 32-bit integers at offsets 0, 4 and 8,
 * with no scaling; DriveTrait passes it bytes 26 to 37 of the trip record.
 */
package com.zendania.cm.bluetooth.vehicledata.model;

public class Battery {

    public static final int BATTERY_SIZE = 12;

    public static final int AVERAGE_POS = 0;
    public static final int TOTAL_POS = 4;
    public static final int COUNT_POS = 8;

    int average;
    int total;
    int count;

    /**
     * rawData needs at least 12 bytes. Each field takes four consecutive bytes with the least
     * significant first, so {0x01, 0x02, 0x00, 0x00} in the first slot yields average 513.
     */
    public Battery(byte[] rawData) {
        average = Trip.getIntAsLittleEndian(
                new byte[]{rawData[AVERAGE_POS], rawData[AVERAGE_POS + 1],
                        rawData[AVERAGE_POS + 2], rawData[AVERAGE_POS + 3]
                });
        total = Trip.getIntAsLittleEndian(
                new byte[]{rawData[TOTAL_POS], rawData[TOTAL_POS + 1],
                        rawData[TOTAL_POS + 2], rawData[TOTAL_POS + 3]
                });
        count = Trip.getIntAsLittleEndian(
                new byte[]{rawData[COUNT_POS], rawData[COUNT_POS + 1],
                        rawData[COUNT_POS + 2], rawData[COUNT_POS + 3]
                });
    }

    public int getAverage() {
        return average;
    }

    public int getTotal() {
        return total;
    }

    public int getCount() {
        return count;
    }

}
