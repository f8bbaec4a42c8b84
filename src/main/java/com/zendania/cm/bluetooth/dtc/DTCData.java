/*
 * Decodes one fixed-layout diagnostic trouble code record from raw bytes and renders its packed
 * fault codes as text. The constructor slices the array at the offsets below into two 50-byte
 * SystemName blocks, a 7-byte Calendar, a type short and single bytes, then copies the fault code
 * pairs; getFaultCodes turns each pair into a string with getFaultCoseType and isBitOn.
 */
package com.zendania.cm.bluetooth.dtc;

import com.zendania.cm.bluetooth.vehicledata.model.Calendar;
import com.zendania.cm.bluetooth.vehicledata.model.Trip;
import com.zendania.delphibluetoothservice.model.dtc.SystemName;

import java.util.ArrayList;

public class DTCData {
    /**
     * Int constants
     */
    public static final int TIME_STAMP_ARRAY_POS = 108;
    public static final int SYSTEM_NAME_ARRAY_POS = 58;
    public static final int SYSTEM_ID_ARRAY_POS = 8;
    public static final int STRUCT_TO_NUM_ARRAY_POS = 115;
    public static final int TYPE_ARRAY_POS_1 = 116;
    public static final int TYPE_ARRAY_POS_2 = 117;
    public static final int SIZE_ARRAY_POS = 118;
    public static final int FAULT_NUM_ARRAY_POS = 119;
    public static final int FAULT_CODE_ARRAY_POS_1 = 120;
    public static final int FAULT_CODE_ARRAY_POS_2 = 121;

    /**
     * Short constants
     */
    public static final short CONFIRMED = 0;
    public static final short PENDING = 1;
    public static final short PERMANENT = 2;

    /**
     * The array needs at least 120 bytes, since data[119] is always read; anything shorter throws
     * an index exception from arraycopy or the array access.
     */
    public DTCData(byte [] data) {
        byte [] buffer = new byte[50];
        System.arraycopy(data, SYSTEM_ID_ARRAY_POS, buffer, 0, buffer.length);
        this.systemId = new SystemName(buffer);

        buffer = new byte[50];
        System.arraycopy(data, SYSTEM_NAME_ARRAY_POS, buffer, 0, buffer.length);
        this.systemName = new SystemName(buffer);

        buffer = new byte[7]; //the time stamp consists of 7 bytes
        System.arraycopy(data, TIME_STAMP_ARRAY_POS, buffer, 0, buffer.length);
        this.timeStamp = new Calendar(buffer);

        this.structToNum = data[STRUCT_TO_NUM_ARRAY_POS];

        this.dtcType = Trip.getShortAsLittleEndian(new byte[]{data[TYPE_ARRAY_POS_1],data[TYPE_ARRAY_POS_2]});
        this.size = data[SIZE_ARRAY_POS];

        this.faultNum = data[FAULT_NUM_ARRAY_POS];
        // faultNum is a signed byte, so values 0x80 and above read negative and leave faultCodes
        // null, which getFaultCodes turns into an empty list.
        if (this.faultNum > -1) {
            // Clamps to the pairs actually present: a 125-byte array with faultNum 5 gives (125 -
            // 120) / 2 = 2 pairs, so only 4 bytes are copied.
            int availableCodes = Math.max(0, data.length - FAULT_CODE_ARRAY_POS_1) / 2;
            this.faultCodes = new byte[Math.min(this.faultNum, availableCodes) * 2];
            System.arraycopy(data, FAULT_CODE_ARRAY_POS_1, this.faultCodes, 0, this.faultCodes.length);
        }
    }

    public SystemName getSystemId() {
        return systemId;
    }
    private SystemName systemId;

    public SystemName getSystemName() {
        return systemName;
    }
    private SystemName systemName;

    public Calendar getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Calendar timeStamp) {
        this.timeStamp = timeStamp;
    }
    private Calendar timeStamp;

    public byte getStructToNum() {
        return structToNum;
    }
    private byte structToNum;

    public short getType() {
        return dtcType;
    }

    public void setType(short dtcType) {
        this.dtcType = dtcType;
    }
    private short dtcType;

    public byte getSize() {
        return size;
    }
    private byte size;

    public byte getFaultNum() {
        return faultNum;
    }
    private byte faultNum;

    /**
     * Bits 7-6 of the first byte pick the letter, bits 5-4 a digit 0-3, and the three remaining
     * nibbles give hex digits in lowercase; bytes 0x01, 0x23 give "P0123".
     */
    public ArrayList<String> getFaultCodes() {
        ArrayList<String> faultCodesList = new ArrayList<>();
        int codesLength = this.faultCodes == null ? 0 : this.faultCodes.length;
        for (int i=0; i + 1 < codesLength; i += 2) {
            char faultType = getFaultCoseType(isBitOn(this.faultCodes[i],7),isBitOn(this.faultCodes[i],6));
            // The masks undo sign extension: byte 0xC1 shifted right by 4 is -4, and -4 & 0x03 is
            // 0.
            int thirdCharCode = ((this.faultCodes[i] >> 4) & 0x03);
            int fourthFifthCharCode = (this.faultCodes[i] & 0x0F);
            int sixthSeventhCharCode = ((this.faultCodes[i+1] >> 4) & 0x0F);
            int eighthCharCode = (this.faultCodes[i+1] & 0x0F);
            String faultCode = faultType + Integer.toHexString(thirdCharCode) + Integer.toHexString(fourthFifthCharCode) + Integer.toHexString(sixthSeventhCharCode) + Integer.toHexString(eighthCharCode);
            faultCodesList.add(faultCode);
        }
        return faultCodesList;
    }
    private byte [] faultCodes;

    /**
     * Top bits 00 give 'P', 01 'C', 10 'B' and 11 'U'; all four cases assign, so the space default
     * is never returned.
     */
    private char getFaultCoseType(boolean leftByteState, boolean rightByteState) {
        char faultType = 0x20; //space as the default fault type
        if (leftByteState == true) {
            if (rightByteState == false) {
                faultType = 'B';
            } else {
                faultType = 'U';
            }
        } else {
            if (rightByteState == false) {
                faultType = 'P';
            } else {
                faultType = 'C';
            }
        }
        return faultType;
    }

    /**
     * Bit n counts from 0 at the low end; >> binds tighter than &, so isBitOn((byte) 0x80, 7) is
     * true despite sign extension.
     */
    public boolean isBitOn(byte data, int n) {
        return (data >> n & 0x01) == 0x01;
    }
}
