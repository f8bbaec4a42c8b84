/*
 * Builds an empty-payload request; its checksum is 0xA0 + 0x02 + 0x12 + 0x10 + 0x10 = 0xD4.
 */
package com.zendania.model.delphipackets.requestpackets;

import com.zendania.model.delphipackets.DelphiPacket;

public class FirmwareRequestPacket extends DelphiPacket {

	public FirmwareRequestPacket() {
		super();
		target = (byte) 0xA0;
		source = 0x12;
		id = 0x10;
		subId = 0x10;
		setLength((short)0x0);
		data = new byte[0];
	    setCheckSum();
	}
}
