/*
 * Builds a DTC request whose six-byte payload differs only in byte 2, chosen by dtcType: 0x01 for
 * pending, 0x00 for confirmed and 0x0A for permanent.
 */
package com.zendania.model.delphipackets.requestpackets;

import com.zendania.model.delphipackets.DelphiPacket;

public class DTCRequestPacket extends DelphiPacket {

	public static final int PENDING = 0;
	public static final int CONFIRMED = 1;
	public static final int PERMANENT = 2;
	
	public DTCRequestPacket(int dtcType) {
		super();
		target = (byte) 0x81;
		source = 0x12;
		id = 0x10;
		subId = 0x00;
		setLength((short) 0x06);
		// Any other dtcType leaves data null, so getPacketAsByteArray writes no length or payload
		// bytes.
		switch (dtcType){
			case PENDING :
				data = new byte[] {0x00,0x39,0x01,0x00,0x01,0x00};
				break;
			case CONFIRMED :
				data = new byte[] {0x00,0x39,0x00,0x00,0x01,0x00};
				break;
			case PERMANENT :
				data = new byte[] {0x00,0x39,0x0A,0x00,0x01,0x00};
				break;
		}
		setCheckSum();
	}
}
