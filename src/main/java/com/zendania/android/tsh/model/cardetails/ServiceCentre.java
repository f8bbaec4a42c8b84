/*
 * Holds a name and info string plus nested Addresses and Phones objects, each an optional Simple
 * XML child element named after its field and left null when missing.
 */
package com.zendania.android.tsh.model.cardetails;

import com.zendania.android.tsh.model.Addresses;
import com.zendania.android.tsh.model.Phones;

import org.simpleframework.xml.Element;

public class ServiceCentre {

	/**
	 * The explicit null initialisers match the Java default, so name and info read as null
	 * whenever their element is absent.
	 */
	@Element(required=false)
	private String name = null;
	
	@Element(required=false)
	private String info = null;
	
	@Element(required=false)
	private Addresses addresses;

	@Element(required=false)
	private Phones phones;
	
	public String getName() {
		return name;
	}

	public String getInfo() {
		return info;
	}

	public Addresses getAddresses() {
		return addresses;
	}

	public Phones getPhones() {
		return phones;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setAddresses(Addresses addresses) {
		this.addresses = addresses;
	}

	public void setPhones(Phones phones) {
		this.phones = phones;
	}
}
