/*
 * Builds a frame with a fixed 199-byte vehicle spec payload framed by 0x02 and 0x03. Its
 * engine-type text depends on hybridModeOn, and every byte that is not written stays zero.
 */
package com.zendania.model.delphipackets.requestpackets;

import com.zendania.model.delphipackets.DelphiPacket;

public class SetHybridModeRequestPacket extends DelphiPacket {

    /**
     * Payload offsets; createVehicleSpec writes at the same indices using literals.
     */
    private static final int STX_POS = 0;

    private static final int NO_CYLINDERS_POS = 1;

    private static final int ENGINE_LITRE_POS = 2;

    private static final int FUEL_TYPE_POS = 6;

    private static final int OVER_SPEED_SETUP_POS = 7;

    private static final int AIR_FUEL_RATIO_POS = 8;

    private static final int S_VER_POS = 12;

    private static final int ENGINE_TYPE_POS = 17;

    private static final int ETX_POS = 198;


    boolean hybridModeOn;

    public SetHybridModeRequestPacket(boolean hybridModeOn) {

        // hybridModeOn must be stored before createVehicleSpec, which branches on it, and data
        // must exist before setLength reads data.length.
        this.hybridModeOn = hybridModeOn;
        target = (byte) 0x90;
        source = 0x12;
        id = 0x00;
        subId = 0x30;

        createVehicleSpec();
        setLength((short)data.length);
        setCheckSum();
    }

    private void createVehicleSpec() {

        data = new byte[199];
        data[0] = 0x02;
        // Offsets 1, 6 and 7 match NO_CYLINDERS_POS, FUEL_TYPE_POS and OVER_SPEED_SETUP_POS;
        // offsets 2 to 5 and 8 to 11 stay zero.
        data[1] = 0x04;

        data[6] = 0x01;
        data[7] = 0x78;

        // ASCII version "0.000"
        data[12] = 0x30;
        data[13] = 0x2E;
        data[14] = 0x30;
        data[15] = 0x30;
        data[16] = 0x30;
        // ASCII engine type "Hybrid" or "None"
        if (hybridModeOn) {
            data[17] = 0x48;
            data[18] = 0x79;
            data[19] = 0x62;
            data[20] = 0x72;
            data[21] = 0x69;
            data[22] = 0x64;
        } else {
            data[17] = 0x4E;
            data[18] = 0x6F;
            data[19] = 0x6E;
            data[20] = 0x65;

        }

        data[198] = 0x03;

    }
}
