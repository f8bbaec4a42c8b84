/*
 * Builds the photo upload command, whose wire name is uploadCarImage. A Photo must be set before
 * the request is written.
 */
package com.zendania.android.tsh.command.cardetails;

import com.zendania.android.tsh.command.AbstractCommandMessage;
import com.zendania.android.tsh.model.cardetails.Photo;

import org.simpleframework.xml.Element;

/**
 * Request sent to update car photo.
 */
public class UpdateCarPhotoRequest extends AbstractCommandMessage {

    private static final long serialVersionUID = 3191463456177144631L;
    /**
     * Starts as null but is required, so setPhoto has to be called or writing the command fails.
     */
    @Element(required = true)
    Photo photo = null;

    public UpdateCarPhotoRequest() {
        super("uploadCarImage");
    }

    public Photo getPhoto() {
        return photo;
    }

    public void setPhoto(Photo pPhoto) {
        this.photo = pPhoto;
    }

}
