/*
 * Builds a new packet object from an integer code, passing each type only the argument it uses:
 * the password for codes 0 and 5, the trip pointer offset for 1, the raw bytes for the response
 * codes 3, 6, 8 and 9, and the calendar for 10. Any other code returns null, so callers must check
 * the result.
 */
package com.zendania.cm.bluetooth.delphi;

import com.zendania.cm.bluetooth.vehicledata.model.Calendar;
import com.zendania.model.delphipackets.DelphiPacket;
import com.zendania.model.delphipackets.requestpackets.AuthenticationRequestPacket;
import com.zendania.model.delphipackets.requestpackets.DTCRequestPacket;
import com.zendania.model.delphipackets.requestpackets.FirmwareRequestPacket;
import com.zendania.model.delphipackets.requestpackets.SerialNumberRequestPacket;
import com.zendania.model.delphipackets.requestpackets.SetDelphiPasswordRequestPacket;
import com.zendania.model.delphipackets.requestpackets.TripRequestPacket;
import com.zendania.model.delphipackets.responsepackets.DTCResponsePacket;
import com.zendania.model.delphipackets.responsepackets.ResponsePacket;
import com.zendania.model.delphipackets.responsepackets.SerialNumberResponsePacket;
import com.zendania.model.delphipackets.responsepackets.TripResponsePacket;

public class DelphiPacketFactory {

    /**
     * The controller calls this with code 9 to wrap already decoded incoming bytes as a generic
     * ResponsePacket; arguments that the chosen type does not need can be null or zero.
     */
    public static DelphiPacket createPacket(int packetCode, byte[] packetAsBytes, String password, int tripPointerOffset, Calendar setTime) {
        DelphiPacket packet = null;
        switch (packetCode) {
        case 0:
            packet = new AuthenticationRequestPacket(password);
            break;
        case 1:
            packet = new TripRequestPacket(tripPointerOffset);
            break;
        case 2:
            packet = new FirmwareRequestPacket();
            break;
        case 3:
            packet = new TripResponsePacket(packetAsBytes);
            break;
        case 4:
            packet = new SerialNumberRequestPacket();
            break;
        case 5:
            packet = new SetDelphiPasswordRequestPacket();
            ((SetDelphiPasswordRequestPacket)packet).setPassword(password);
            break;
        case 6:
            packet = new SerialNumberResponsePacket(packetAsBytes);
            break;
        case 7:
            // Code 7 always builds the DTC request with a fixed argument of 0, and packetAsBytes
            // and the other parameters are ignored.
            packet = new DTCRequestPacket(0);
            break;
        case 8:
            packet = new DTCResponsePacket(packetAsBytes);
            break;
        case 9:
            packet = new ResponsePacket(packetAsBytes);
            break;
        case 10:
            packet = new SetTimeRequestPacket(setTime);
            break;
        }
        return packet;
    }
}
