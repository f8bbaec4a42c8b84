package com.zendania.android.tsh;

import java.io.Serializable;

import org.simpleframework.xml.Element;

/**
 * Sort field of a driver log request: the field name and its order ("asc" or "desc").
 */
public class TripField implements Serializable {

	private static final long serialVersionUID = 1L;

	@Element(required = false)
	private String name;

	@Element(required = false)
	private String order;

	public void setName(String name) {
		this.name = name;
	}

	public void setOrder(String order) {
		this.order = order;
	}
}
