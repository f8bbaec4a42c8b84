package com.zendania.android.tsh.model.cardetails;

import java.io.Serializable;

import org.simpleframework.xml.Element;

/**
 * Car photo, written as &lt;photo&gt;&lt;image&gt;&lt;/image&gt;&lt;/photo&gt;; the base64 data is injected after &lt;image&gt;.
 */
public class Photo implements Serializable {

	private static final long serialVersionUID = 1L;

	@Element(required=false)
	private String image = "";

	public void setImage(String image) {
		this.image = image;
	}
}
