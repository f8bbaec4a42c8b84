/*
 * Decodes the malfunction indicator lamp state from bit 7 of rawData[1]: 0x80 gives true and 0x7F
 * gives false.
 */
package com.zendania.delphibluetoothservice.pid;

public class PIDMilType extends PIDResponseType {

	private boolean value;

	public PIDMilType(byte[] rawData) {
		int mil = getBit(7,rawData[1]);
        if (mil == 0) {
            value = false;
        } else
            value = true;
        System.out.println();
	}
	public int getBit(int position, byte singleByte) {

		// The byte is sign-extended to int, but for positions 0 to 7 the masked low bit still
		// equals the original bit.
		int mbit = (singleByte >> position);  // Right shift
		int bit = mbit & 1;                   // Logical AND to extract last bit
		return bit;
	}

	public boolean getValue() {
		return value;
	}
}
