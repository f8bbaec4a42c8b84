/*
 * Response packet type that adds nothing to the generic header parsing.
 */
package com.zendania.model.delphipackets.responsepackets;

public class DTCResponsePacket extends ResponsePacket {

	public DTCResponsePacket(byte[] packetData) {
		super(packetData);
		
	}

}
