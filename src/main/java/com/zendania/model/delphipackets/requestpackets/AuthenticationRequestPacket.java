/*
 * Builds a login frame whose payload is the ASCII password with reserved frame bytes escaped.
 */
package com.zendania.model.delphipackets.requestpackets;

import com.zendania.model.delphipackets.DelphiPacket;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class AuthenticationRequestPacket extends DelphiPacket implements Serializable {

	public AuthenticationRequestPacket(String password) {
		super();
		target = (byte) 0xA0;
		source = 0x12;
		id = 0x70;
		subId = 0x50;


		try {
			byte[] pw = password.getBytes("ASCII");

			data = encodePayload(pw);  // escape reserved frame bytes

		} catch (UnsupportedEncodingException e) {
		}
		// The length and the checksum cover the escaped bytes, so each escaped byte adds one to
		// the length.
		setLength((short)data.length);
		setCheckSum();
	}

	

}
