/*
 * Decodes supported sensor IDs as consecutive little-endian 4-byte ints, starting at rawData[0]
 * and leaving out the final byte.
 */
package com.zendania.delphibluetoothservice.pid;

import java.util.ArrayList;

public class PIDSupportedListType extends PIDResponseType {

	private ArrayList<Integer> supportedPIDs = new ArrayList<Integer>();

	public PIDSupportedListType(byte[] rawData) {	
		 int dataLengthLessSubIDAndCheckSum = (rawData.length-1);
		int i = 0;
        // rawData.length - 1 must be a multiple of four. A 9-byte array yields two IDs from bytes
        // 0 to 7, and an empty or 1-byte array yields an empty list.
        while (i < dataLengthLessSubIDAndCheckSum) {
            byte[] sensorIDAsByte = new byte[4];
            System.arraycopy(rawData, i, sensorIDAsByte, 0, 4);
            supportedPIDs.add(getIntAsLittleEndian(sensorIDAsByte));
            i= i + 4;
            System.out.println();
        }
	}

    public ArrayList<Integer> getSupportedPIDs() {
        return supportedPIDs;
    }

}
