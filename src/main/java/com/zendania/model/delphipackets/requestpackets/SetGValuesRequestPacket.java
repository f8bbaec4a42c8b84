/*
 * Builds a frame whose 38-byte payload wraps the current local time and two floats between 0x02
 * and 0x03, with an inner checksum just before the trailing 0x03. arrayPos is the write cursor and
 * must advance exactly as the fixed layout expects.
 */
package com.zendania.model.delphipackets.requestpackets;

import com.zendania.model.delphipackets.DelphiPacket;

import java.nio.ByteBuffer;
import java.util.Calendar;

public class SetGValuesRequestPacket extends DelphiPacket {


    /**
     * Starts at 0 as a field default, which the first write relies on.
     */
    private int arrayPos;


    public SetGValuesRequestPacket(float accelValue, float deAccelValue) {
        super();

        target = (byte) (byte) 0x90;
        source = 0x12;
        id = 0x00;
        subId = 0x50;

        // Create a Calendar object with the current date and time
        Calendar today = Calendar.getInstance();

        // The year is written little-endian: the big-endian ByteBuffer output is reversed so the
        // low byte comes first.
        short year = (short)today.get(Calendar.YEAR);
        byte [] yearAsBytes = ByteBuffer.allocate(2).putShort(year).array();
        yearAsBytes = reverseByteArray(yearAsBytes);
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12.
        byte month = (byte)(today.get(Calendar.MONTH) + 1);
        byte day = (byte)today.get(Calendar.DAY_OF_MONTH);
        byte hour = (byte)today.get(Calendar.HOUR_OF_DAY);
        byte minute = (byte)today.get(Calendar.MINUTE);
        byte second = (byte)today.get(Calendar.SECOND);

        // Each float is written little-endian, so 1.0f becomes 3F 80 00 00 reversed to 00 00 80
        // 3F.
        byte [] accelerationValueAsBytes = reverseByteArray(ByteBuffer.allocate(4).putFloat(accelValue).array());
        byte [] deAccelerationValueAsBytes = reverseByteArray(ByteBuffer.allocate(4).putFloat(deAccelValue).array());

        byte[] reserved = new byte[20];
        reserved[0] = 0x00;
        reserved[1] = 0x00;
        reserved[2] = 0x00;
        reserved[3] = 0x00;
        reserved[4] = 0x00;
        reserved[5] = 0x00;
        reserved[6] = 0x00;
        reserved[7] = 0x00;
        reserved[8] = 0x00;
        reserved[9] = 0x00;
        reserved[10] = 0x00;
        reserved[11] = 0x00;
        reserved[12] = 0x00;
        reserved[13] = 0x00;
        reserved[14] = 0x00;
        reserved[15] = 0x00;
        reserved[16] = 0x00;
        reserved[17] = 0x00;
        reserved[18] = 0x00;
        reserved[19] = 0x00;

        // 1 marker + 2 year bytes + 5 time bytes + 4 + 4 float bytes + 20 reserved + checksum +
        // end marker = 38 bytes.
        data = new byte[1 + yearAsBytes.length + 5 + accelerationValueAsBytes.length + deAccelerationValueAsBytes.length + reserved.length + 1 + 1];

        data[0] = 0x02;
        arrayPos++;
        System.arraycopy(yearAsBytes,0,data,1,yearAsBytes.length);
        arrayPos = arrayPos + yearAsBytes.length;
        data[arrayPos] = month;
        arrayPos++;
        data[arrayPos] = day;
        arrayPos++;
        data[arrayPos] = hour;
        arrayPos++;
        data[arrayPos] = minute;
        arrayPos++;
        data[arrayPos] = second;
        arrayPos++;
        System.arraycopy(accelerationValueAsBytes,0,data,arrayPos,accelerationValueAsBytes.length);
        arrayPos = arrayPos + accelerationValueAsBytes.length;
        System.arraycopy(deAccelerationValueAsBytes,0,data,arrayPos,deAccelerationValueAsBytes.length);
        arrayPos = arrayPos + deAccelerationValueAsBytes.length;
        System.arraycopy(reserved,0,data,arrayPos,reserved.length);
        arrayPos = arrayPos + reserved.length;

        byte checkSum = 0;

        // Adds bytes 0 to 35, from the 0x02 marker through the reserved block, modulo 256; the
        // last two slots hold the inner checksum and the end marker.
        for(int i=0; i < (data.length - 2); i++) {
            checkSum = (byte) (data[i] + checkSum);
        }

        // arrayPos is 36 here and 37 for the end marker.
        data[arrayPos] = checkSum;
        arrayPos++;
        data[arrayPos] = 0x03;

        setLength((short)data.length);
        // The frame checksum covers the payload, including the inner checksum, so it is computed
        // last.
        setCheckSum();
    }

}
