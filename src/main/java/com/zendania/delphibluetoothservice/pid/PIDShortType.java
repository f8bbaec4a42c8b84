/*
 * Decodes a PID short from rawData bytes 1 and 2 as little-endian; rawData {x, 0x2C, 0x01} gives
 * 300.
 */
package com.zendania.delphibluetoothservice.pid;

public class PIDShortType extends PIDResponseType {

	
	private short value;
	
	public static final int SHORT_SIZE = 2;
	
	public PIDShortType(byte[] rawData) {
		byte[] b = new byte[SHORT_SIZE];
        System.arraycopy(rawData, 1, b, 0, SHORT_SIZE);
		this.value = getShortAsLittleEndian(b);
	}
	public short getValue() {
		return value;
	}
}
