/*
 * Response packet type that relies wholly on the generic header parsing.
 */
package com.zendania.model.delphipackets.responsepackets;

public class TripResponsePacket extends ResponsePacket {

	public TripResponsePacket(byte[] packetData) {
		super(packetData);
	}

}
