/*
 * Builds a PID frame for one sensor; setupPaket selects subId 0x21, otherwise 0x30.
 */
package com.zendania.model.delphipackets.requestpackets;

import com.zendania.model.delphipackets.DelphiPacket;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class PIDRequestPacket extends DelphiPacket implements Serializable {

    public PIDRequestPacket(int sensorID, boolean setupPaket) {
        super();
        target = (byte) 0x90;
        source = 0x12;
        id = 0x20;
        if (setupPaket)
            subId = 0x21;
        else
            subId = 0x30;

        // putInt fills bytes 0 to 3 big-endian and leaves bytes 4 to 7 zero. Reversing then gives
        // four zeros followed by the ID in little-endian order, so 1280 becomes 00 00 00 00 00 05
        // 00 00.
        ByteBuffer bb = ByteBuffer.allocate(8);
        bb.putInt(sensorID);
        byte[] reversed = reverseByteArray(bb.array());
        data = reversed;
        setLength((short)data.length);
        setCheckSum();

    }

}
