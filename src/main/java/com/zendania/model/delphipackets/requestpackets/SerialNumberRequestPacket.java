/*
 * Builds an empty-payload request to target 0xA0 with id 0x50 and subId 0x10, followed by two zero
 * length bytes.
 */
package com.zendania.model.delphipackets.requestpackets;

import com.zendania.model.delphipackets.DelphiPacket;

public class SerialNumberRequestPacket extends DelphiPacket {

	public SerialNumberRequestPacket() {
		super();
        target = (byte) 0xA0;
        source = 0x12;
		id = (byte) 0x50;
		subId = (byte) 0x10;
		setLength((short)0x0);
		data = new byte[0];
	    setCheckSum();
	}
}
