/*
 * Builds the frame in two steps: the constructor sets only the header, and setPassword supplies
 * the payload, length and checksum. Until that call, data is null and the checksum is zero.
 */
package com.zendania.model.delphipackets.requestpackets;

import com.zendania.model.delphipackets.DelphiPacket;

import java.nio.ByteBuffer;

public class SetDelphiPasswordRequestPacket extends DelphiPacket {




    public SetDelphiPasswordRequestPacket() {
        super();
        target = (byte)0xA0;
        source = (byte)0x12;
        id = (byte) 0x70;
        subId = (byte) 0x20;
    }

    public void setPassword(String password) {

        //create array to put StartOfFrame, End of frame and filler spaces
        byte[] passwordBytes = password.getBytes();
        int passwordLength = Math.min(passwordBytes.length, 16);
        // The buffer is always 18 bytes: 0x02, up to 16 password bytes zero-padded to 16, then
        // 0x03. "abc" gives 3 bytes plus 13 zeros, and a longer password is cut to 16 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(2 + passwordLength + (16 - passwordLength));
        buffer.put((byte)0x02);
        buffer.put(passwordBytes, 0, passwordLength);
        buffer.put(new byte[16 - passwordLength]);
        buffer.put((byte)03);

        setData(buffer.array());
        setLength((short)buffer.array().length);
        setCheckSum();

    }

}
