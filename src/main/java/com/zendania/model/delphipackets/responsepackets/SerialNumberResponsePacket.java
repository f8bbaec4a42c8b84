/*
 * Reads the serial number text from a response frame, using the big-endian length in bytes 5 and 6
 * and the text that starts at byte 7. It derives a display serial of up to 10 characters. It also
 * derives a password from the last four characters before the first zero byte.
 */
package com.zendania.model.delphipackets.responsepackets;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SerialNumberResponsePacket extends ResponsePacket{
	
	private byte readResult;
	private byte[] packetData;

	public SerialNumberResponsePacket(byte[] packetData) {
		super(packetData);
		this.packetData = packetData;
		this.readResult = subId;
	}
	
	public byte getReadResult(){
		return this.readResult;
	}
	
	public static short getLength(byte[] value) {
		ByteBuffer bb = ByteBuffer.wrap(value);
		bb.order(ByteOrder.BIG_ENDIAN);
		return bb.getShort();
	}
	
	/**
	 * Returns null when no zero byte is found; "AB123456" followed by a zero byte gives "3456".
	 */
	private String getLastFourDigitsOfSerialNumber(byte[] serialNumber){
		String truncetedSerialNumber = null;
		for (int i=0; i < serialNumber.length; i++){
			if (serialNumber[i] == 0x00){
				truncetedSerialNumber = new String(serialNumber).substring(0,i);
				truncetedSerialNumber = 
						truncetedSerialNumber.substring(
								Math.max(0, truncetedSerialNumber.length()-4), truncetedSerialNumber.length());
				return truncetedSerialNumber;
			}
		}
		return truncetedSerialNumber;
	}
	
	private String readSerialNumberField() throws UnsupportedEncodingException {
		if (packetData.length < 7) {
			return "";
		}
		// A declared length larger than the bytes present is cut to what follows index 7; a value
		// of 0x8000 or more reads as a negative short and becomes 0.
		int dataLength = Math.min(getLength(new byte[]{packetData[5],packetData[6]}), packetData.length - 7);
		return new String(packetData, 7, Math.max(0, dataLength), "ASCII");
	}
	
	public String getPasswordFromSerialNumber(){
		String serialNumber = null;
		try {
			serialNumber = readSerialNumberField();
			serialNumber = getLastFourDigitsOfSerialNumber(serialNumber.getBytes());
		} catch (UnsupportedEncodingException e) {
		}
		return serialNumber;
	}
	
	public String getSerialNumber(){
		String serialNumber = null;
		try {
			serialNumber = readSerialNumberField();
		} catch (UnsupportedEncodingException e) {
		}
		return serialNumber.substring(0, Math.min(10, serialNumber.length()));
	}

}
