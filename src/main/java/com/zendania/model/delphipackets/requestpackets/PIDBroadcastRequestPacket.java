package com.zendania.model.delphipackets.requestpackets;

import com.zendania.model.delphipackets.DelphiPacket;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class PIDBroadcastRequestPacket extends DelphiPacket implements Serializable {
	/**
     * This tells the Delphi to start sending out the value in a timed manner
     * to the application until a stop request is received.
     * @param sensorID
     */
	public PIDBroadcastRequestPacket(int sensorID) {
		super();
        target = (byte) 0x90;
        source = 0x12;
        id = 0x20;
        subId = 0x31;
		ByteBuffer bb = ByteBuffer.allocate(8);
		bb.putInt(sensorID);
		// The int fills bytes 0–3 of the 8; reversing leaves four zero bytes followed by the ID
		// little-endian, e.g. 1280 gives 00 00 00 00 00 05 00 00.
		byte [] reversed = reverseByteArray(bb.array());
		data = reversed;
		setLength((short)data.length);
		setCheckSum();
		
	}

}
