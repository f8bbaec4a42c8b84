/*
 * Forwards smart-address requests and destination-image uploads to service singletons, passing
 * them the one ResultReceiver given at construction so every reply reaches the same place. Each
 * request method fetches the service through getInstance(context) and returns at once; results
 * arrive later through the receiver. The image upload turns a drawable resource, looked up by
 * name, into a Base64-encoded PNG before handing it to ImageService.
 */
package com.zendania.cm.heretothere;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ResultReceiver;
import android.util.Base64;

import com.zendania.android.tsh.model.image.Image;
import com.zendania.android.tsh.model.smartaddress.SmartAddress;
import com.zendania.android.tsh.service.ImageService;
import com.zendania.android.tsh.service.SmartAddressService;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class SmartAddressActions
{
	private ResultReceiver receiver;
	private Context context;

	public SmartAddressActions(Context c, ResultReceiver resultReceiver)
	{
		super();
		context = c;
		receiver = resultReceiver;
	}

	/**
	 * Send the command to fetch smart addresses.
	 */
	public void sendGetSmartAddressRequest()
	{
		SmartAddressService smartAddressService = SmartAddressService.getInstance(context);
		smartAddressService.getSmartAddresses(receiver);
	}

	/**
	 * Save smart addresses.
	 * 
	 * @param smartAddressList
	 */
	public void sendSaveSmartAddressRequest(List<SmartAddress> smartAddressList)
	{
		SmartAddressService smartAddressService = SmartAddressService.getInstance(context);
		smartAddressService.saveSmartAddresses(receiver, smartAddressList);
	}

	/**
	 * Delete a list of smart addresses.
	 * 
	 * @param smartAddressList
	 */
	public void sendDeleteSmartAddressRequest(List<SmartAddress> smartAddressList)
	{
		SmartAddressService smartAddressService = SmartAddressService.getInstance(context);
		smartAddressService.deleteSmartAddresses(receiver, smartAddressList);
	}

	/**
	 * Update a list of smart addresses.
	 * 
	 * @param smartAddressList
	 */
	public void sendUpdateSmartAddressRequest(List<SmartAddress> smartAddressList)
	{
		SmartAddressService smartAddressService = SmartAddressService.getInstance(context);
		smartAddressService.updateSmartAddresses(receiver, smartAddressList);
	}

	/**
	 * Upload a custom destination image.
	 * 
	 * @param imageResourceName
	 * @param imageIconFileName
	 */
	public void uploadDestinationImage(String imageResourceName, String imageIconFileName)
	{
		Image image = new Image();
		// getIdentifier returns 0 for an unknown name, decodeResource then yields null, and the
		// method returns without uploading or sending anything to the receiver.
		int resourceId = context.getResources().getIdentifier(imageResourceName, "drawable", context.getPackageName());
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resourceId);

		if (bmp != null)
		{
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 is ignored; DEFAULT Base64 breaks the
			// encoded text into lines of at most 76 characters.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
			String encodedBmp = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
			image.setData(encodedBmp);
			image.setFormat("png");

			// Upload the image
			ImageService imageService = ImageService.getInstance(context);
			// The encoded string already holds the pixels, so the bitmap is recycled right after
			// this call instead of being kept.
			imageService.uploadImage(image, imageIconFileName, receiver);

			// Recycle the bitmap
			bmp.recycle();
		}
	}
}
