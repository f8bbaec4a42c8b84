/*
 * Request for the DeleteImage command, sending the image id and the application name as two child
 * elements named after the fields.
 */
package com.zendania.android.tsh.command.image;

import com.zendania.android.tsh.command.AbstractCommandMessage;

import org.simpleframework.xml.Element;

public class DeleteImageRequest extends AbstractCommandMessage {	
	
	private static final long serialVersionUID = 5305306134625645815L;

	/**
	 * Both fields are required, so writing the request while either is still null fails instead of
	 * sending it without that element.
	 */
	@Element(required = true)
	private String imageId;
	
	@Element(required = true)
	private String imageAppName;
	
	public DeleteImageRequest() {
		super("DeleteImage");
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getImageAppName() {
		return imageAppName;
	}

	public void setImageAppName(String imageAppName) {
		this.imageAppName = imageAppName;
	}
	
}
