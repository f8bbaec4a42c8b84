/*
 * Request for the UploadImage command, writing the image object and the application name as child
 * elements named after the fields.
 */
package com.zendania.android.tsh.command.image;

import com.zendania.android.tsh.command.AbstractCommandMessage;
import com.zendania.android.tsh.model.image.Image;

import org.simpleframework.xml.Element;

public class UploadImageRequest extends AbstractCommandMessage {	
	
	private static final long serialVersionUID = 8184208424617283244L;
	
	@Element(required = true)
	private Image image;
	
	@Element(required = true)
	private String imageAppName;
	
	public UploadImageRequest() {
		super("UploadImage");
	}

	public Image getImage() {
		return image;
	}

	/**
	 * Sets the image element, which is required, so this must be called before the request is
	 * serialized.
	 */
	public void setData(Image image) {
		this.image = image;
	}

	public String getImageAppName() {
		return imageAppName;
	}

	public void setImageAppName(String imageAppName) {
		this.imageAppName = imageAppName;
	}
	
}
