/*
 * Reads a single-character PID value from rawData[1], skipping byte 0; for example, byte 0x41
 * gives 'A'.
 */
package com.zendania.delphibluetoothservice.pid;

public class PIDCharType  extends PIDResponseType  {

	private char value;
	
	public static final int CHAR_SIZE = 1;
	
	public PIDCharType(byte[] rawData) {
		byte[] b = new byte[CHAR_SIZE];
        System.arraycopy(rawData, 1, b, 0, CHAR_SIZE);
		this.value = (char) b[0];
	}
	public char getValue() {
		return value;
	}
}
