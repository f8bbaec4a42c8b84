/*
 * Decodes a 4-byte little-endian block into two signed 16-bit values with Trip's shared byte-order
 * helper; DriveTrait hands it bytes 22 to 25 of the trip record.
 */
package com.zendania.cm.bluetooth.vehicledata.model;

public class Acceleration {

    public static final int ACCELERATION_SIZE = 4;

    public static final int INCREMENT_POS = 0;
    public static final int DECREMENT_POS = 2;

    short increment;
    short decrement;

    /**
     * rawData needs at least 4 bytes, or indexing throws ArrayIndexOutOfBoundsException; e.g.
     * {0x34, 0x12, 0xFF, 0xFF} gives increment 4660 and decrement -1.
     */
    public Acceleration(byte[] rawData) {
        increment = Trip.getShortAsLittleEndian(new byte[]{rawData[INCREMENT_POS], rawData[INCREMENT_POS + 1]});
        decrement = Trip.getShortAsLittleEndian(new byte[]{rawData[DECREMENT_POS], rawData[DECREMENT_POS + 1]});
    }

    public short getIncrement() {
        return increment;
    }

    public short getDecrement() {
        return decrement;
    }

}
