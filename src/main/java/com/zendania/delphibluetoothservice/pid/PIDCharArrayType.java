/*
 * PID response type that carries a character-array value, exposed by getValue.
 */
package com.zendania.delphibluetoothservice.pid;

public class PIDCharArrayType extends PIDResponseType {

	private char[] value;
	private int length;
	
	public PIDCharArrayType(byte[] rawData) {
	}
	
	public char[] getValue() {
		return this.value;
	}
}
