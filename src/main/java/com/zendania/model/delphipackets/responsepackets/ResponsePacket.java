/*
 * Parses a raw response frame into header bytes, data and checksum, and classifies the response by
 * its target, source, id and subId bytes. Short frames give empty data and zero header bytes
 * instead of exceptions. isChecksumValid recomputes the byte sum for comparison with the stored
 * checksum, and the is... predicates let callers pick a handler for the frame.
 */
package com.zendania.model.delphipackets.responsepackets;

import com.zendania.model.delphipackets.DelphiPacket;

public class ResponsePacket extends DelphiPacket{

	public ResponsePacket(byte[] packetData) {
		target = byteAt(packetData, 1);
		source = byteAt(packetData, 2);
		id = byteAt(packetData, 3);
		subId = byteAt(packetData, 4);
		// Takes length - 8 bytes: a 10-byte frame yields 2 data bytes, and frames of 8 bytes or
		// fewer yield none.
		data = new byte[Math.max(0, packetData.length - 8)];
		//data starts after the two length bytes
		if (data.length > 0) {
			System.arraycopy(packetData, 7, data, 0, data.length);
		}
		setLength((short)data.length);
		//set checksum
		checkSum = byteAt(packetData, packetData.length - 2);
	}
	
	/**
	 * Out-of-range indexes read as 0, so short frames don't throw.
	 */
	private static byte byteAt(byte[] bytes, int index) {
		return (index >= 0 && index < bytes.length) ? bytes[index] : 0;
	}
	
	public boolean isChecksumValid() {
		// Sums in byte arithmetic, so totals wrap modulo 256: target 0x12, 0x02, source 0xA0, id
		// 0x50 and subId 0 give 0x104, kept as 0x04 before data and length bytes are added.
		byte cs = (byte) (this.target + (byte) 0x02 + this.source + this.id + this.subId);
		if (data != null)
			for (int i = 0; i < data.length; ++i) {
				cs += data[i];
			}
		if (length != null)
			for (int i = 0; i < length.length; ++i) {
				cs += length[i];
			}
		return (cs == checkSum);
	}

	public byte getReadWriteResponse() {
		return subId;
	}
	
	/**
	 * Source 0xA0 is cast because bytes are signed; an uncast 0xA0 int could never equal a byte.
	 */
	public boolean isAuthenticationChallenge(){
		return target == 0x12 
				&& source == (byte)0xA0 
				&& id == 0x70
				&& subId == 0x50;
	}
	
	public boolean isSetTimeResponse() {
		return target == 0x12 
				&& source == (byte)0xA0 
				&& id == 0x20
				&& subId == 0x20;
	}
	
	/**
	 * Ignores subId, so any subId with id 0x50 from source 0xA0 matches.
	 */
	public boolean isSerialNumberResponse(){
		return target == 0x12 
				&& source == (byte)0xA0 
				&& id == 0x50;
	}
	
	public boolean isPasswordSetResponse(){
		return target == 0x12 
				&& source == (byte)0xA0 
				&& id == 0x70
				&& subId == 0x20;
	}
	
	public boolean isFirmwareResponse(){
		return target == 0x12
				&& source == (byte)0xA0
				&& id == 0x10
				&& subId == 0x10;
	}
	
	public boolean isDTCREsponse(){
		return target == 0x12
				&& source == (byte)0x90
				&& id == (byte)0x70;
	}
	
	public boolean isSupportedPIDResponse(){
		return target == 0x12
				&& source == (byte)0x90
				&& id == 0x20
				&& subId == 0x10;
	}
	
	public boolean isPIDSetupResponse(){
		return target == 0x12
				&& source == (byte)0x90
				&& id == 0x20
				&& subId == 0x21;
	}
	
	public boolean isPIDResponse(){
		return target == 0x12
				&& source == (byte)0x90
				&& id == 0x20
				&& subId == 0x30;
	}

	public boolean isBroadcastResponse(){
		return target == 0x12
				&& source == (byte)0x90
				&& id == 0x20
				&& subId == 0x31;
	}

	public boolean isHarshBrakeAccelSetResponse(){
		return target == 0x12
				&& source == (byte)0x90
				&& id == 0x00
				&& subId == 0x50;
	}
	
	public boolean isSetHybridResponse(){
		return target == 0x12
				&& source == (byte)0x90
				&& id == 0x00
				&& subId == 0x30;
	}
	
	
}
