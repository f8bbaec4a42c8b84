/*
 * Marker response for a failed PID read; it keeps none of its raw data.
 */
package com.zendania.delphibluetoothservice.pid;

public class PIDReadFailure extends PIDResponseType {

    public PIDReadFailure(byte data[]) {
    }

}
