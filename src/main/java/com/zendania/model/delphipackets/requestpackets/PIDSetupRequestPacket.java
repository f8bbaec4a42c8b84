/*
 * Builds the same frame as PIDRequestPacket with setupPaket true: subId 0x21 and an 8-byte payload
 * of four zeros followed by the sensor ID in little-endian order.
 */
package com.zendania.model.delphipackets.requestpackets;

import com.zendania.model.delphipackets.DelphiPacket;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class PIDSetupRequestPacket extends DelphiPacket implements Serializable {

	public PIDSetupRequestPacket(int sensorID) {
		super();
        target = (byte) 0x90;
        source = 0x12;
        id = 0x20;
        subId = 0x21;

		ByteBuffer bb = ByteBuffer.allocate(8);
		bb.putInt(sensorID);
		byte [] reversed = reverseByteArray(bb.array());
		data = reversed;
		setLength((short)data.length);
		setCheckSum();
		
	}

}
