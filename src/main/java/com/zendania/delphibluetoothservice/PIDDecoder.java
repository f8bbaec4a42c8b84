/*
 * Chooses which PIDResponseType subclass decodes a raw PID reply, based on the reply's first byte.
 */
package com.zendania.delphibluetoothservice;

import com.zendania.delphibluetoothservice.pid.PIDCharType;
import com.zendania.delphibluetoothservice.pid.PIDFloatType;
import com.zendania.delphibluetoothservice.pid.PIDMilType;
import com.zendania.delphibluetoothservice.pid.PIDReadFailure;
import com.zendania.delphibluetoothservice.pid.PIDResponseType;
import com.zendania.delphibluetoothservice.pid.PIDShortType;

public class PIDDecoder {

    public static PIDResponseType decodeData(byte[] pid, int pidCode){
        PIDResponseType pidType = null;
        int responseType = (int)(pid[0] & (0x0F));
        // A high nibble of 0x0B picks the MIL type whatever the low nibble, ahead of the
        // exact-byte switch; byte 0xB3 shifts to 0xFFFFFFFB as an int and masks to 0x0B.
        if (((int)(pid[0] >> 4)& (0x0F)) == 0x0B){
            pidType = new PIDMilType(pid);
        }else{
            switch(pid[0]){
                // 0x90 means a failed read when the caller asked for the MIL code, otherwise a
                // char-sized value.
                case (byte) 0x90:
                    if (pidCode == PIDSensorCodes.MIL){
                        pidType = new PIDReadFailure(pid);
                    }else{
                        pidType = new PIDCharType(pid);
                    }
                    break;
                case (byte) 0x91:
                    pidType = new PIDShortType(pid);
                    break;
                case (byte) 0x95:
                    pidType = new PIDFloatType(pid);
                    break;
                default:
                    // Unrecognised header bytes give null, so callers must check the result.
                    pidType = null;
                    break;
            }
        }
        return pidType;
    }
}
