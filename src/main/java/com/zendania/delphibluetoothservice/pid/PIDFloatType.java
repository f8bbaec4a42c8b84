/*
 * Decodes a PID float from rawData bytes 1 to 4 as little-endian, so 00 00 80 3F gives 1.0;
 * rawData needs at least five bytes.
 */
package com.zendania.delphibluetoothservice.pid;

public class PIDFloatType extends PIDResponseType {

	private float value;
	
	public static final int FLOAT_SIZE = 4;
	
	public PIDFloatType(byte[] rawData) {
		byte[] b = new byte[FLOAT_SIZE];
        System.arraycopy(rawData, 1, b, 0, FLOAT_SIZE);
		this.value = getFloatAsLittleEndian(b);
	}
	
	public float getValue() {
		return this.value;
	}

}
