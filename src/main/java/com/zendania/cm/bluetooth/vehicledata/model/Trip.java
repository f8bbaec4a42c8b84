/*
 * Entry point for a decoded trip record. The constructor takes the first 184 bytes, hands them to
 * DriveTrait and reads two more shorts itself, while the static helpers do the little-endian
 * conversion for every section class. Start and end locations are not taken from the bytes and are
 * attached afterwards through setters.
 */
package com.zendania.cm.bluetooth.vehicledata.model;

import com.zendania.android.tsh.model.Location;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Trip {

    /**
     * Offsets within the 184-byte record: the count sits at bytes 172 and 173, the fault type at
     * 174 and 175.
     */
    public static final int COUNT_OF_RECODE_POS = 172;
    public static final int FAULT_TYPE_POS = 174;

    private DriveTrait driveTrait;
    private short countOfRecode;
    private short faultType;
    
    private Location endLocation;
    private Location startLocation;
    
    /**
     * When the input is too short, getDriveTrait returns null, so its callers must check for that;
     * bytes after the first 184 are dropped.
     */
    public Trip(byte[] decodedTripData) {
        // shorter data is ignored and leaves the trip empty
        if (decodedTripData.length >= 184) {
            byte[] driveTraitData = new byte[184];
            System.arraycopy(decodedTripData, 0, driveTraitData, 0, driveTraitData.length);
            driveTrait = new DriveTrait(driveTraitData);

            countOfRecode = getShortAsLittleEndian(new byte[]{driveTraitData[COUNT_OF_RECODE_POS], driveTraitData[COUNT_OF_RECODE_POS + 1]});
            faultType = getShortAsLittleEndian(new byte[]{driveTraitData[FAULT_TYPE_POS], driveTraitData[FAULT_TYPE_POS + 1]});

        }
    }

    /**
     * Reads the first two bytes of value as a signed short, least significant first: {0x34, 0x12}
     * gives 4660 and {0xFF, 0xFF} gives -1. Fewer than two bytes throws BufferUnderflowException.
     */
    public static short getShortAsLittleEndian(byte[] value) {
        ByteBuffer bb = ByteBuffer.wrap(value);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        return bb.getShort();
    }

    /**
     * Works the same way for four bytes read as a signed int; {0x00, 0x00, 0x00, 0x80} gives
     * Integer.MIN_VALUE.
     */
    public static int getIntAsLittleEndian(byte[] value) {
        ByteBuffer bb = ByteBuffer.wrap(value);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        return bb.getInt();
    }

    /**
     * Reinterprets the four bytes as an IEEE 754 float bit pattern rather than converting a
     * number.
     */
    public static float getFloatAsLittleEndian(byte[] value) {
        ByteBuffer bb = ByteBuffer.wrap(value);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        return bb.getFloat();
    }
    
    public DriveTrait getDriveTrait() {
        return driveTrait;
    }

    public short getCountOfRecode() {
        return countOfRecode;
    }

	public Location getEndLocation() {
		return endLocation;
	}
	
	public void setEndLocation(Location endLocation) {
		this.endLocation = endLocation;
	}

	public Location getStartLocation() {
		return startLocation;
	}
	
	public void setStartLocation(Location startLocation) {
		this.startLocation = startLocation;
	}
}
