/*
 * Builds an empty-payload request to target 0x90 with id 0x20, the same id as the PID request
 * frames, and subId 0x10.
 */
package com.zendania.model.delphipackets.requestpackets;

import com.zendania.model.delphipackets.DelphiPacket;

import java.io.Serializable;

public class SupportedPIDSensorsRequest extends DelphiPacket implements Serializable

	{
	    public SupportedPIDSensorsRequest() {
	
	        super();
            target = (byte) 0x90;
            source = 0x12;
            id = 0x20;
            subId = 0x10;

			setLength((short) 0x0);
			data = new byte[0];
			setCheckSum();


}
}
