/*
 * Names one TripField, bound by Simple XML as an optional field element, so the field stays null
 * when the element is absent.
 */
package com.zendania.android.tsh.model;

import com.zendania.android.tsh.TripField;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class TripSort implements Serializable {

	@Element(required=false)
	private TripField field; 

	public TripField getField() {
		return field;
	}

	public void setField(TripField field) {
		this.field = field;
	}
}
