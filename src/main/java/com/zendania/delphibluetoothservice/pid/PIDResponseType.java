/*
 * Base class for serializable PID values, with helpers that read a little-endian float, short or
 * int from the start of a byte array.
 */
package com.zendania.delphibluetoothservice.pid;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * All classes which hold PID data should inherit from this.
 */
public abstract class PIDResponseType implements Serializable {

	/**
	 * Each helper reads from index 0 and uses only the leading bytes it needs; it throws
	 * BufferUnderflowException when the array is shorter.
	 */
	public static float getFloatAsLittleEndian(byte[] rawData) {

		ByteBuffer bb = ByteBuffer.wrap(rawData);

		bb.order(ByteOrder.LITTLE_ENDIAN);

		return bb.getFloat();

	}
	
	/**
	 * For example, {0x08, 0x00} gives 8.
	 */
	public static short getShortAsLittleEndian(byte[] rawData) {

		ByteBuffer bb = ByteBuffer.wrap(rawData);

		bb.order(ByteOrder.LITTLE_ENDIAN);

		return bb.getShort();

	}
	
	public static int getIntAsLittleEndian(byte[] rawData) {

		ByteBuffer bb = ByteBuffer.wrap(rawData);

		bb.order(ByteOrder.LITTLE_ENDIAN);

		return bb.getInt();

	}
	
}
