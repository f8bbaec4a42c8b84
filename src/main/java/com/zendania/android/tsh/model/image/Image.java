package com.zendania.android.tsh.model.image;

import java.io.Serializable;

import org.simpleframework.xml.Element;

/**
 * An uploaded image: base64 data and its format, e.g. "png".
 */
public class Image implements Serializable {

	private static final long serialVersionUID = 1L;

	@Element(required=false)
	private String data;

	@Element(required=false)
	private String format;

	public void setData(String data) {
		this.data = data;
	}

	public void setFormat(String format) {
		this.format = format;
	}
}
