/*
 * Holds a name decoded from raw bytes with the default charset, trimmed of surrounding spaces and
 * NUL padding.
 */
package com.zendania.delphibluetoothservice.model.dtc;

public class SystemName {

	private char[] systemName;
	public static final int SIZE = 50;
    public SystemName(byte[] rawData) {
		String name = new String(rawData);
		this.systemName = name.trim().toCharArray();
	}
	public char[] getSystemName() {
		return systemName;
	}
    
    
}
