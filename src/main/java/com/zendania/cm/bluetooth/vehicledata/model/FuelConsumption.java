/*
 * Decodes a 16-byte block into one little-endian signed integer followed by three little-endian
 * floats; DriveTrait passes it bytes 152 to 167 of the trip record.
 */
package com.zendania.cm.bluetooth.vehicledata.model;

public class FuelConsumption {

    public static final int FUEL_CONSUMPTION_SIZE = 16;

    public static final int FUEL_CONSUMPTION_MASS_POS = 0;
    public static final int FUEL_EFFIECIENCY_POS = 4;
    public static final int RESERVED01_POS = 8;
    public static final int RESERVED02_POS = 12;

    private int fuelConsumptionMass;
    private float fuelEfficiency;
    private float reserved01;
    private float reserved02;

    /**
     * rawData needs at least 16 bytes. The first slot is read as a two's-complement int and the
     * other three as IEEE 754 floats, so the same four bytes give different numbers by slot:
     * {0x00, 0x00, 0x80, 0x3F} is 1.0 as a float but 1065353216 as an int.
     */
    public FuelConsumption(byte[] rawData) {
        fuelConsumptionMass = Trip.getIntAsLittleEndian(new byte[]{rawData[FUEL_CONSUMPTION_MASS_POS], rawData[FUEL_CONSUMPTION_MASS_POS + 1], rawData[FUEL_CONSUMPTION_MASS_POS + 2], rawData[FUEL_CONSUMPTION_MASS_POS + 3],});
        fuelEfficiency = Trip.getFloatAsLittleEndian(new byte[]{rawData[FUEL_EFFIECIENCY_POS], rawData[FUEL_EFFIECIENCY_POS + 1], rawData[FUEL_EFFIECIENCY_POS + 2], rawData[FUEL_EFFIECIENCY_POS + 3],});
        reserved01 = Trip.getFloatAsLittleEndian(new byte[]{rawData[RESERVED01_POS], rawData[RESERVED01_POS + 1], rawData[RESERVED01_POS + 2], rawData[RESERVED01_POS + 3],});
        reserved02 = Trip.getFloatAsLittleEndian(new byte[]{rawData[RESERVED02_POS], rawData[RESERVED02_POS + 1], rawData[RESERVED02_POS + 2], rawData[RESERVED02_POS + 3],});
    }

    public int getFuelConsumptionMass() {
        return fuelConsumptionMass;
    }

    public float getFuelEfficiency() {
        return fuelEfficiency;
    }

    public float getReserved01() {
        return reserved01;
    }

    public float getReserved02() {
        return reserved02;
    }

}
