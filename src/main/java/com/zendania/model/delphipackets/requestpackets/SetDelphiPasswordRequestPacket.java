package com.zendania.model.delphipackets.requestpackets;

import com.zendania.model.delphipackets.DelphiPacket;

import java.nio.ByteBuffer;

public class SetDelphiPasswordRequestPacket extends DelphiPacket {




    /**
     * No data, length or checksum is set here; setPassword must run before the packet is framed.
     */
    public SetDelphiPasswordRequestPacket() {
        super();
        target = (byte)0xA0;
        source = (byte)0x12;
        id = (byte) 0x70;
        subId = (byte) 0x20;
    }

    public void setPassword(String password) {

        //create array to put StartOfFrame, End of frame and filler spaces
        ByteBuffer buffer = ByteBuffer.allocate(2 + password.length() + (16 - password.length()));
        buffer.put((byte)0x02);
        buffer.put(password.getBytes());
        buffer.put(new byte[16 - password.length()]);
        buffer.put((byte)03);

        setData(buffer.array());
        setLength((short)buffer.array().length);
        setCheckSum();

    }

}
