/*
 * Car details of the member, mapped to and from XML by Simple XML, with every element optional so
 * that a partial document still reads. No annotation gives its own element name, so each field
 * name is the element name, and renaming a field changes the XML.
 */
package com.zendania.android.tsh.model.cardetails;

import java.io.Serializable;

import org.simpleframework.xml.Element;

/**
 * The member's car, read and written as the myCar element.
 */
public class CarDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	@Element(required=false)
	private String make;

	@Element(required=false)
	private String model;

	@Element(required=false)
	private String registration;

	@Element(required=false)
	private String year;

	@Element(required=false)
	private String VIN;

	@Element(required=false)
	private String type;

	/**
	 * The photo links have getters only, so through this class they take values only from parsed
	 * XML.
	 */
	@Element(required=false)
	private String photoURL;

	@Element(required=false)
	private String origPhotoURL;

	public String getMake() {
		return make;
	}

	public void setMake(String make) {
		this.make = make;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getRegistration() {
		return registration;
	}

	public void setRegistration(String registration) {
		this.registration = registration;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getVIN() {
		return VIN;
	}

	public void setVIN(String VIN) {
		this.VIN = VIN;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPhotoURL() {
		return photoURL;
	}

	public String getOrigPhotoURL() {
		return origPhotoURL;
	}
}
