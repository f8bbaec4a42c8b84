/*
 * Holds a memberNo and a postcode as optional Simple XML elements with plain accessors; the fixed
 * serialVersionUID keeps Java serialized forms compatible while the fields stay unchanged.
 */
package com.zendania.android.tsh.model.login;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class NrmaLoginBody implements Serializable {

	private static final long serialVersionUID = 3303337204030858269L;
	
	@Element(required=false)
	private String memberNo;
	
	@Element(required=false)
	private String postcode;

	public void setMemberNo(String memberNo) {
		this.memberNo = memberNo;
	}

	public String getMemberNo() {
		return memberNo;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getPostcode() {
		return postcode;
	}
}
