/*
 * Builds a request frame to target 0x90 with an empty payload, so only two zero length bytes
 * follow the header.
 */
package com.zendania.model.delphipackets.requestpackets;

import com.zendania.model.delphipackets.DelphiPacket;

public class DTCLiveRequestPacket extends DelphiPacket {

	public DTCLiveRequestPacket() {
		super();
		target = (byte) 0x90;
		source = 0x12;
		id = 0x70;
		subId = 0x00;
		setLength((short) 0x00);
		data = new byte[0];
		setCheckSum();
	}
}
