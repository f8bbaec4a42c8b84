/*
 * Builds the request that reads one 200-byte trip record from device memory and steps through the
 * records. Memory holds three banks at 0x00360000, 0x00370000 and 0x00380000 with 327 records
 * each. The constructor maps a trip index to an address, but the data keeps the bank-one address
 * until setInitialReadAddress copies the computed address in. moveToNextAddress then advances it
 * one record at a time, and every change to the data recomputes the checksum.
 */
package com.zendania.model.delphipackets.requestpackets;

import com.zendania.model.delphipackets.DelphiPacket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TripRequestPacket extends DelphiPacket {

	private static final byte[] BANK_ONE = {0x00,0x36,0x00,0x00};
	private static final byte[] BANK_TWO = {0x00,0x37,0x00,0x00};
	private static final byte[] BANK_THREE = {0x00,0x38,0x00,0x00};
	private static final int TRIP_SIZE = 200;

	public static final int MAX_TRIPS_DEVICE_CAN_HOLD = 981; 
	/**
	 * 327 records of 200 bytes take 65400 bytes, which fits in one bank; three banks give the 981
	 * of MAX_TRIPS_DEVICE_CAN_HOLD.
	 */
	private static final int NUM_TRIPS_PER_BLOCK =  327; 
	private static final int MEMORY_BANK_SIZE = 65535;
	private static final int NUM_OF_MEMORY_BANKS = 3;
	private static final int BANK_ONE_ADDRESS = convertBytesToInt(BANK_ONE);
	private static final int BANK_TWO_ADDRESS = convertBytesToInt(BANK_TWO);
	private static final int BANK_THREE_ADDRESS = convertBytesToInt(BANK_THREE);
	
	private int memoryAddress;
	private short memoryReadLength;
	
	public TripRequestPacket(int tripPointerOffset) {
		target = (byte)0x81;
		source = (byte)0x12;
		id = (byte)0x10;
		subId = (byte)0x00;
		// The address field is followed by a two-byte big-endian read length; (byte)200 stores
		// 0xC8, which reads back as 200 when the length is decoded below.
		data = new byte[]{BANK_ONE[0],BANK_ONE[1],
				BANK_ONE[2],BANK_ONE[3],
				(byte)0x00,(byte)TRIP_SIZE};
		
		
		if (tripPointerOffset >= 0){
			//Bank 1
			if (tripPointerOffset < NUM_TRIPS_PER_BLOCK){
				memoryAddress = BANK_ONE_ADDRESS;
				memoryAddress += tripPointerOffset * TRIP_SIZE;
			//Bank 2
			}else if (tripPointerOffset >= NUM_TRIPS_PER_BLOCK && tripPointerOffset < (NUM_TRIPS_PER_BLOCK * 2)){
				memoryAddress = BANK_TWO_ADDRESS;
				// Index 400 lands here: 0x00370000 plus (400 - 327) * 200 gives 3604480 + 14600 =
				// 3619080.
				memoryAddress += (tripPointerOffset - NUM_TRIPS_PER_BLOCK) * TRIP_SIZE;
			//Bank 3	
			}else if (tripPointerOffset >= (NUM_TRIPS_PER_BLOCK * 2)){
				memoryAddress = BANK_THREE_ADDRESS;
				memoryAddress += (tripPointerOffset - (NUM_TRIPS_PER_BLOCK * 2)) * TRIP_SIZE;
			}
		}else if (tripPointerOffset == -1){
			// Index -1 starts at the bank-one address already held in the data.
			memoryAddress = convertBytesToInt(new byte[]{data[0],data[1],data[2],data[3]});
		}else if (tripPointerOffset == 0){
			memoryAddress = -1;
		}
		System.out.println("memoryAddress " + memoryAddress);
		memoryReadLength = convertBytesToShort(new byte[]{data[4],data[5]});
		setLength((short)data.length);
		
		//calculate check sum
		setCheckSum();
	}
	
	private static int convertBytesToInt(byte[] bytes){
		ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
		byteBuffer.order(ByteOrder.BIG_ENDIAN);
		return byteBuffer.getInt();
	}
	
	private static short convertBytesToShort(byte[] bytes){
		ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
		byteBuffer.order(ByteOrder.BIG_ENDIAN);
		return byteBuffer.getShort();
	}

	public static byte[] intToByteArray(int value) {
	    ByteBuffer bb = ByteBuffer.allocate(4);
	    bb.order(ByteOrder.BIG_ENDIAN);
	    bb.putInt(value);
	    return bb.array();
	}
	
	public static byte[] shortToByteArray(short value) {
	    ByteBuffer bb = ByteBuffer.allocate(2);
	    bb.order(ByteOrder.BIG_ENDIAN);
	    bb.putShort(value);
	    return bb.array();
	}
	
	/**
	 * Write the current memory address into the packet data
	 */
	public void setInitialReadAddress(){
		// Overwrites only data bytes 0 to 3, so the read length in bytes 4 and 5 is kept.
		byte[] memoryReadValue = intToByteArray(memoryAddress);
		System.arraycopy(memoryReadValue, 0, data, 0, memoryReadValue.length);
		setCheckSum();
	}
	
	/**
	 * Change memory address to the next trip
	 */
	public void moveToNextAddress(){
		
		// after the last trip slot of a bank, continue at the start of the next bank
		if (memoryAddress == (BANK_ONE_ADDRESS + ((NUM_TRIPS_PER_BLOCK - 1) * TRIP_SIZE))){
			// The last bank-one slot is 0x00360000 + 326 * 200 = 3604144; stepping from it goes to
			// 3604480 rather than 3604344, skipping the unused tail of the bank.
			memoryAddress = BANK_TWO_ADDRESS;
		}else if (memoryAddress == (BANK_TWO_ADDRESS + ((NUM_TRIPS_PER_BLOCK - 1) * TRIP_SIZE))){
			memoryAddress = BANK_THREE_ADDRESS;
		}else {
			memoryAddress += TRIP_SIZE;
		}
		
		
		byte[] memoryReadValue = intToByteArray(memoryAddress);
		System.arraycopy(memoryReadValue, 0, data, 0, memoryReadValue.length);
		setCheckSum();
	}
	
	
	public int getMemoryAddress() {
		return memoryAddress;
	}

	public short getMemoryReadLength() {
		return memoryReadLength;
	}
	
	/**
	 * Changes only the field; call setInitialReadAddress for the new address to reach the packet
	 * data.
	 */
	public void setMemoryAddress(int address){
		this.memoryAddress = address;
	}
	
	public void setMemoryReadLength(short length){
		this.memoryReadLength = length;
	}

	public static byte[] encodeOutgoingPacket(byte[] packetDataToEncode){

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		// Drops the first and last bytes of the given frame, so the input must hold at least two
		// bytes or the array size goes negative.
		byte[] dataToBeEncoded = new byte[packetDataToEncode.length-2];
		System.arraycopy(packetDataToEncode, 1, dataToBeEncoded, 0, packetDataToEncode.length-2);
		// start byte
		byteArrayOutputStream.write(2);
		// The catch exists only because OutputStream.write(byte[]) declares IOException.
		try {
			byteArrayOutputStream.write(DelphiPacket.encodePayload(dataToBeEncoded));
		} catch (IOException e) { }
		// end byte
		byteArrayOutputStream.write(13);

		return byteArrayOutputStream.toByteArray();

	}
	
}
