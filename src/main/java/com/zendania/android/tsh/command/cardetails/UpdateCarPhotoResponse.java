/*
 * Holds the reply to uploadCarImage, exposing the image id that the reply returns.
 */
package com.zendania.android.tsh.command.cardetails;

import com.zendania.android.tsh.command.CommandResponse;

import org.simpleframework.xml.Element;

/**
 * Response returning image id after a photo has been updated.
 */
public class UpdateCarPhotoResponse extends CommandResponse {

    private static final long serialVersionUID = 1310140836026329546L;

    /**
     * Defaults to -1 and is optional, so a reply without an imageId element leaves -1; that is the
     * value to check for when no id came back.
     */
    @Element(required = false)
    int imageId = -1;

    public UpdateCarPhotoResponse() {
        super("uploadCarImage");
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

}
