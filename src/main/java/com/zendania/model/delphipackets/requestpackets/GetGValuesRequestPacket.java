/*
 * Builds an empty-payload request to target 0x90 with id 0x00 and subId 0x51; data and length are
 * both set before setCheckSum reads them.
 */
package com.zendania.model.delphipackets.requestpackets;

import com.zendania.model.delphipackets.DelphiPacket;

public class GetGValuesRequestPacket extends DelphiPacket {


    public GetGValuesRequestPacket() {
        super();
        target = (byte) 0x90;
        source = 0x12;
        id = 0x00;
        subId = 0x51;

        data = new byte[0];
        setLength((short)0x0);
        setCheckSum();
    }
}
