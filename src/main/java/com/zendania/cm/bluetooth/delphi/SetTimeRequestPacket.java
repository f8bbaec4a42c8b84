/*
 * Builds the request that sets the device clock: fixed header bytes, a seven-byte payload and then
 * the checksum. The payload holds the year with its low byte first, then month, day, hour, minute
 * and second; for example, a year of 0x0ABC is sent as 0xBC and then 0x0A.
 */
package com.zendania.cm.bluetooth.delphi;

import com.zendania.cm.bluetooth.vehicledata.model.Calendar;
import com.zendania.model.delphipackets.DelphiPacket;

public class SetTimeRequestPacket extends DelphiPacket {

    public SetTimeRequestPacket(Calendar time) {
        super();
        this.target = (byte)0xA0;
        this.source = 0x012;
        this.id = 0x20;
        this.subId = 0x20;
        this.setLength((short)7);
        int yearFirstByte = time.getYear() & 0xFF;
        int yearSecondByte = time.getYear() >> 8 & 0xFF;
        this.data = new byte[]{(byte)yearFirstByte, (byte)yearSecondByte, time.getMonth(), time.getDay(), time.getHour(), time.getMinute(), time.getSecond()};
        this.setCheckSum();
    }

}
