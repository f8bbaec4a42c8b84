/*
 * Reply to the UploadImage command, returning the image id under the same command name as the
 * request.
 */
package com.zendania.android.tsh.command.image;

import com.zendania.android.tsh.command.CommandResponse;

import org.simpleframework.xml.Element;

public class UploadImageResponse extends CommandResponse {	
	
	private static final long serialVersionUID = 8852561441318753314L;
	
	/**
	 * Required, so a reply without an imageId element fails to parse.
	 */
	@Element(required = true)
	private String imageId;
	
	public UploadImageResponse() {
		super("UploadImage");
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
}
