/*
 * Base for outgoing frames. Subclasses set target, source, id, subId, data and length, then call
 * setCheckSum. getPacketAsByteArray writes START, the header, the optional length and data, the
 * checksum and END. encodePayload and decodePayload do byte stuffing for 0x02, 0x0D and 0x7D, but
 * getPacketAsByteArray applies none, so stuffing happens only where a subclass encodes its data
 * before storing it.
 */
package com.zendania.model.delphipackets;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;

public abstract class DelphiPacket implements Serializable {
	
	/**
	 * Offsets of the header bytes in a built frame; they match the write order in
	 * getPacketAsByteArray, with START at offset 0.
	 */
	public static final int ID_ARRAY_POS = 3;
	
	public static final int SOURCE_ARRAY_POS = 2;
	
	public static final int TARGET_ARRAY_POS = 1;



	public static final int SUB_ID_ARRAY_POS = 4;
	
	public static final int PACKET_TYPE_AUTHENTICATION_REQUEST = 0;
	
	public static final int PACKET_TYPE_TRIP_REQUEST = 1;
	
	public static final int PACKET_TYPE_FIRMWARE_REQUEST = 2;
	
	public static final int PACKET_TYPE_TRIP_RESPONSE = 3;

    public static final int PACKET_TYPE_SERIAL_NUMBER_REQUEST = 4;

    public static final int PACKET_TYPE_SET_PASSWORD_REQUEST = 5;

    public static final int PACKET_TYPE_SERIAL_NUMBER_RESPONSE = 6;

    public static final int PACKET_TYPE_DTC_REQUEST = 7;

    public static final int PACKET_TYPE_DTC_RESPONSE = 8;

    public static final int PACKET_TYPE_RESPONSE = 9;
	
	public static final int PACKET_TYPE_SET_TIME_REQUEST = 10;

	public static final int PACKET_TYPE_PID_REQUEST = 11;
	
	public static final byte START = 0x02;
	
	/**
	 * Same value as the XOR mask that encodePayload and decodePayload apply after the 0x7D escape
	 * byte.
	 */
	public static final byte COMPLEMENT = 0x20;
	
	public static final byte END = 0x0D;


	
	protected byte target;
	
	protected byte source;
	
	protected byte id;
	
	protected byte subId;
	
	/**
	 * Big-endian payload length; it holds two zero bytes until setLength replaces it.
	 */
	protected byte[] length = new byte[2];
	
	protected byte[] data;
	
	protected byte checkSum;

    public static byte[] encodePayload(byte[] data) {

        ByteArrayOutputStream encodedPayload = new ByteArrayOutputStream();

        // Each reserved byte becomes 0x7D followed by the byte XOR 0x20: 0x02 becomes 7D 22, 0x0D
        // becomes 7D 2D and 0x7D becomes 7D 5D. The output grows by one byte per escape.
        for(int i = 0; i < data.length; i++) {
            switch (data[i]) {
                case 0x02 :
                case 0x0D :
                case 0x7D :
                    encodedPayload.write((byte)0x7D);
                    encodedPayload.write((byte)(data[i] ^ 0x20));
                    break;
                default:
                    encodedPayload.write(new Byte(data[i]));
            }
        }
        return encodedPayload.toByteArray();
    }

    public static byte[] decodePayload(byte[] bytes) {
        ByteArrayOutputStream encodedPayload = new ByteArrayOutputStream();

        for (int i = 0; i < bytes.length; i++) {
            // Inverse of encodePayload: a 0x7D is dropped and the byte after it is XORed with
            // 0x20, so 7D 22 decodes to 0x02.
            if (bytes[i] == 0x7D) {
                i++;
                encodedPayload.write(bytes[i] ^ 0x20);
            } else
                encodedPayload.write(bytes[i]);
        }
        return encodedPayload.toByteArray();
    }

	
	public byte[] getPacketAsByteArray() {
		ByteArrayOutputStream packet = new ByteArrayOutputStream();
		packet.write(START);
		packet.write(target);
		packet.write(source);
		packet.write(id);
		packet.write(subId);
		// With null data, neither the length bytes nor the data bytes are written; an empty array
		// still writes both length bytes.
		if (data != null) {
			// ByteArrayOutputStream writes to memory, so this try exists only because
			// write(byte[]) declares IOException.
			try {
				packet.write(length);
				packet.write(data);
			} catch (IOException e) {}
		}
		packet.write(checkSum);
		packet.write(END);
		return packet.toByteArray();
	}

	public byte getTarget() {
		return target;
	}
	public void setTarget(byte target) {
		this.target = target;
	}
	public byte getSource() {
		return source;
	}
	public void setSource(byte source) {
		this.source = source;
	}
	public byte getId() {
		return id;
	}
	public void setId(byte id) {
		this.id = id;
	}
	public byte getSubId() {
		return subId;
	}
	public void setSubId(byte subId) {
		this.subId = subId;
	}
	public byte[] getLength() {
		return length;
	}
	public void setLength(short length) {
        // ByteBuffer defaults to big-endian, so 8 becomes {0x00, 0x08}, unlike the little-endian
        // fields inside payloads.
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.putShort(length);
		this.length = buffer.array();
	}
	public byte getCheckSum() {
		return checkSum;
	}
	/**
	 * Adds START, the four header bytes, every data byte and both length bytes with byte overflow,
	 * which is modulo 256; END is left out. It must run after data and length are final, or the
	 * stored checksum no longer matches them.
	 */
	public void setCheckSum() {

		checkSum = (byte) (((byte) target) + START + ((byte)source) + id + subId);
		
		if (data != null) {
		for(int i=0; i < data.length; i++) {
			checkSum += data[i];
		}
		}
		
		if (length != null) {
		for(int i=0; i < length.length; i++) {
			checkSum += length[i];
		}
        }

	}
	public byte[] getData() {
		return data;
	}
	public void setData(byte[] data) {
		this.data = data;
	}
	
	public void traceOutPacketInHex() {
		
		System.out.println("** PACKET IN HEX **");
		System.out.println("Start " + Integer.toHexString(START));
		// Only target is masked with 0xFF; other negative bytes print sign-extended, so 0xA0
		// prints as ffffffa0.
		System.out.println("Target " + Integer.toHexString((target & 0xFF)));
		System.out.println("Source " + Integer.toHexString(source));
		System.out.println("Id " + Integer.toHexString(id));
		System.out.println("Sub Id " + Integer.toHexString(subId));
		if (length != null) {
		for(int i=0; i < length.length; i++) {
			System.out.println("Length " + Integer.toHexString(length[i]));
		}	
		}

		
		if (data != null) {
			for(int i=0; i < data.length; i++) {
				System.out.println("Data " + Integer.toHexString(data[i]));
			}
		}
		
		System.out.println("Checksum " + Integer.toHexString((checkSum)));
		System.out.println("End " + Integer.toHexString(END));
		
	}

	/**
	 * Reverses in place and returns the same array, so the caller's array is changed; arrays of
	 * length 0 or 1 stay as they are.
	 */
	public static byte[] reverseByteArray(byte[] input) {
		int i = 0;
		int j = input.length - 1;
		byte tmp;
		while (j > i) {
			tmp = input[j];
			input[j] = input[i];
			input[i] = tmp;
			j--;
			i++;
		}
		return input;
	}
	
}
