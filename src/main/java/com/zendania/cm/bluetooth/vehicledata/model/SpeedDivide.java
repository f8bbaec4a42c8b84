/*
 * Decodes a 64-byte block into sixteen little-endian signed 32-bit integers, with no scaling. The
 * values are named as bands, from under 10 up to under 150 in steps of 10, plus one for over 150.
 * DriveTrait passes it bytes 56 to 119 of the trip record.
 */
package com.zendania.cm.bluetooth.vehicledata.model;

public class SpeedDivide {

    /**
     * Sixteen 4-byte slots make 16 × 4 = 64; the last slot starts at 60 and ends exactly at byte
     * 63.
     */
    public static final int SPEED_DIVIDE_SIZE = 64;

    /**
     * Each band's offset is 4 times its index. The band named for 90 has index 8, so it starts at
     * 32, and after DriveTrait's shift of 56 it sits at trip bytes 88 to 91.
     */
    public static final int LESS_THAN_10_POS = 0;
    public static final int LESS_THAN_20_POS = 4;
    public static final int LESS_THAN_30_POS = 8;
    public static final int LESS_THAN_40_POS = 12;
    public static final int LESS_THAN_50_POS = 16;
    public static final int LESS_THAN_60_POS = 20;
    public static final int LESS_THAN_70_POS = 24;
    public static final int LESS_THAN_80_POS = 28;
    public static final int LESS_THAN_90_POS = 32;
    public static final int LESS_THAN_100_POS = 36;
    public static final int LESS_THAN_110_POS = 40;
    public static final int LESS_THAN_120_POS = 44;
    public static final int LESS_THAN_130_POS = 48;
    public static final int LESS_THAN_140_POS = 52;
    public static final int LESS_THAN_150_POS = 56;
    public static final int MORE_THAN_150_POS = 60;

    /**
     * Each field holds one slot exactly as read; a slot of four 0xFF bytes reads as -1, because
     * the value is signed.
     */
    private int lessThan10km;
    private int lessThan20km;
    private int lessThan30km;
    private int lessThan40km;
    private int lessThan50km;
    private int lessThan60km;
    private int lessThan70km;
    private int lessThan80km;
    private int lessThan90km;
    private int lessThan100km;
    private int lessThan110km;
    private int lessThan120km;
    private int lessThan130km;
    private int lessThan140km;
    private int lessThan150km;
    private int moreThan150km;

    /**
     * rawData needs at least 64 bytes, or indexing throws ArrayIndexOutOfBoundsException. The
     * order of the assignments does not matter, since each reads its own separate slot at a fixed
     * offset.
     */
    public SpeedDivide(byte[] rawData) {
        // Bytes are least significant first, so {0x10, 0x27, 0x00, 0x00} in the first slot yields
        // lessThan10km 10000.
        lessThan10km = Trip.getIntAsLittleEndian(new byte[]{rawData[LESS_THAN_10_POS], rawData[LESS_THAN_10_POS + 1], rawData[LESS_THAN_10_POS + 2], rawData[LESS_THAN_10_POS + 3]});
        lessThan20km = Trip.getIntAsLittleEndian(new byte[]{rawData[LESS_THAN_20_POS], rawData[LESS_THAN_20_POS + 1], rawData[LESS_THAN_20_POS + 2], rawData[LESS_THAN_20_POS + 3]});
        lessThan30km = Trip.getIntAsLittleEndian(new byte[]{rawData[LESS_THAN_30_POS], rawData[LESS_THAN_30_POS + 1], rawData[LESS_THAN_30_POS + 2], rawData[LESS_THAN_30_POS + 3]});
        lessThan40km = Trip.getIntAsLittleEndian(new byte[]{rawData[LESS_THAN_40_POS], rawData[LESS_THAN_40_POS + 1], rawData[LESS_THAN_40_POS + 2], rawData[LESS_THAN_40_POS + 3]});
        lessThan50km = Trip.getIntAsLittleEndian(new byte[]{rawData[LESS_THAN_50_POS], rawData[LESS_THAN_50_POS + 1], rawData[LESS_THAN_50_POS + 2], rawData[LESS_THAN_50_POS + 3]});
        lessThan60km = Trip.getIntAsLittleEndian(new byte[]{rawData[LESS_THAN_60_POS], rawData[LESS_THAN_60_POS + 1], rawData[LESS_THAN_60_POS + 2], rawData[LESS_THAN_60_POS + 3]});
        lessThan70km = Trip.getIntAsLittleEndian(new byte[]{rawData[LESS_THAN_70_POS], rawData[LESS_THAN_70_POS + 1], rawData[LESS_THAN_70_POS + 2], rawData[LESS_THAN_70_POS + 3]});
        lessThan80km = Trip.getIntAsLittleEndian(new byte[]{rawData[LESS_THAN_80_POS], rawData[LESS_THAN_80_POS + 1], rawData[LESS_THAN_80_POS + 2], rawData[LESS_THAN_80_POS + 3]});
        lessThan90km = Trip.getIntAsLittleEndian(new byte[]{rawData[LESS_THAN_90_POS], rawData[LESS_THAN_90_POS + 1], rawData[LESS_THAN_90_POS + 2], rawData[LESS_THAN_90_POS + 3]});
        lessThan100km = Trip.getIntAsLittleEndian(new byte[]{rawData[LESS_THAN_100_POS], rawData[LESS_THAN_100_POS + 1], rawData[LESS_THAN_100_POS + 2], rawData[LESS_THAN_100_POS + 3]});
        lessThan110km = Trip.getIntAsLittleEndian(new byte[]{rawData[LESS_THAN_110_POS], rawData[LESS_THAN_110_POS + 1], rawData[LESS_THAN_110_POS + 2], rawData[LESS_THAN_110_POS + 3]});
        lessThan120km = Trip.getIntAsLittleEndian(new byte[]{rawData[LESS_THAN_120_POS], rawData[LESS_THAN_120_POS + 1], rawData[LESS_THAN_120_POS + 2], rawData[LESS_THAN_120_POS + 3]});
        lessThan130km = Trip.getIntAsLittleEndian(new byte[]{rawData[LESS_THAN_130_POS], rawData[LESS_THAN_130_POS + 1], rawData[LESS_THAN_130_POS + 2], rawData[LESS_THAN_130_POS + 3]});
        lessThan140km = Trip.getIntAsLittleEndian(new byte[]{rawData[LESS_THAN_140_POS], rawData[LESS_THAN_140_POS + 1], rawData[LESS_THAN_140_POS + 2], rawData[LESS_THAN_140_POS + 3]});
        lessThan150km = Trip.getIntAsLittleEndian(new byte[]{rawData[LESS_THAN_150_POS], rawData[LESS_THAN_150_POS + 1], rawData[LESS_THAN_150_POS + 2], rawData[LESS_THAN_150_POS + 3]});
        // The final slot, at 60, is read the same way. A band added after it would need
        // SPEED_DIVIDE_SIZE raised, and that would shift DriveTime and every later offset in
        // DriveTrait.
        moreThan150km = Trip.getIntAsLittleEndian(new byte[]{rawData[MORE_THAN_150_POS], rawData[MORE_THAN_150_POS + 1], rawData[MORE_THAN_150_POS + 2], rawData[MORE_THAN_150_POS + 3]});
    }

    /**
     * The getters return values as decoded, with no unit conversion; the lessThan150km to
     * moreThan150km run follows the same pattern.
     */
    public int getLessThan10km() {
        return lessThan10km;
    }

    public int getLessThan20km() {
        return lessThan20km;
    }

    public int getLessThan30km() {
        return lessThan30km;
    }

    public int getLessThan40km() {
        return lessThan40km;
    }

    public int getLessThan50km() {
        return lessThan50km;
    }

    public int getLessThan60km() {
        return lessThan60km;
    }

    public int getLessThan70km() {
        return lessThan70km;
    }

    public int getLessThan80km() {
        return lessThan80km;
    }

    public int getLessThan90km() {
        return lessThan90km;
    }

    public int getLessThan100km() {
        return lessThan100km;
    }

    public int getLessThan110km() {
        return lessThan110km;
    }

    public int getLessThan120km() {
        return lessThan120km;
    }

    public int getLessThan130km() {
        return lessThan130km;
    }

    public int getLessThan140km() {
        return lessThan140km;
    }

    public int getLessThan150km() {
        return lessThan150km;
    }

    /**
     * Returns the open-ended top band, the only one without an upper bound in its name.
     */
    public int getMoreThan150km() {
        return moreThan150km;
    }

}
