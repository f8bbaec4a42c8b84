package com.zendania.cm.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;

import com.zendania.android.tsh.model.Member;
import com.zendania.android.tsh.service.MemberService;
import com.zendania.android.tsh.service.RaptureService;
import com.zendania.cm.heretothere.SaveImageListener;
import com.zendania.cm.heretothere.SaveImageTask;

import java.io.File;

/**
 * Image helpers. Cached images are PNG files named by image id, kept in one folder under the
 * external storage root.
 */
public class ImageUtil {
    /**
     * Folder under the external storage root where image files are looked up by id.
     */
    public static final String IMAGE_FOLDER = "AutoClubImages";
    
    /**
     * Helper function to create an image URL 
     * 
     * @param context
     *            The app context.
     * @param imageId
     *            The image Id.
     * @param appName
     *            The app name.
     * @return The URL string of the Image.
     */
    public static String getImageUrl(Context context, String imageId, String appName){
        String endPoint = RaptureService.getImageEndPoint(context);
        String sessionId = getSessionId(context);

        // Values are joined as given, with no encoding. For example endpoint E, id 42, session S
        // and app A give "E/42?sessionId=S&appName=A".
        return endPoint + "/" + imageId + "?sessionId=" + sessionId + "&appName=" + appName;
    }

    /**
     * Uses the session id of the member currently held by MemberService.
     */
    public static String getSessionId(Context context){
        MemberService memberService = MemberService.getInstance(context);
        Member member = memberService.getMember();
        return member.getSessionId();
    }

    /**
     * Save image to local storage.
     * 
     * @param context
     *            The app context.
     * @param logoUrl
     *            The image URL.
     * @param logoKey
     *            the key of the Image.
     * @param saveImageListener
     *            The listener to handle save image.
     */
    public static void saveImageToLocal(Context context, String logoUrl, String logoKey,
            SaveImageListener saveImageListener){
        // Save image via background task.
        SaveImageTask saveImageTask =
                new SaveImageTask(context, logoUrl, logoKey, saveImageListener);
        saveImageTask.execute();
    }
        
    /**
     * Get the Image Bitmap object by image Id.
     * 
     * @param imageId
     *              The key of the image.
     * 
     * @return the bitmap object
     */
    public static Bitmap getImageBitmapByImageId(String imageId){
        // Returns null when the folder or the file is missing. BitmapFactory.decodeFile also
        // returns null for a file it cannot decode.
        Bitmap image = null;
        File imageFile  = getImageFileByImageId(imageId);
        if(imageFile != null){
            image = BitmapFactory.decodeFile(imageFile.getPath());
        }
        return image;
    }
    
    /**
     * Get the Image Bitmap object by image Id and size spec, the image will be resized.
     * 
     * @param imageId
     *              The key of the image.
     * @param width
     *              The desired image width.
     * @param height
     *              The desired image height.
     * 
     * @return the bitmap object
     */
    public static Bitmap getImageBitmapByImageIdAndSize(String imageId, int width, int height){
        // Returns null when no cached file exists for the id.
        Bitmap image = null;
        File imageFile  = getImageFileByImageId(imageId);
        if(imageFile != null){
            Bitmap orignalImage = BitmapFactory.decodeFile(imageFile.getPath());
            if(orignalImage != null){
                image = resizeImage(orignalImage, width, height);
            }
        }
        return image;
    }
    
    /**
     * Resize image in bitmap.
     * 
     * @param image
     *              The Image in bitmap.
     * @param newWidth
     *              The desired image width, new bitmap size will be created.
     * @param newHeight
     *              The desired image height, new bitmap size will be created. 
     * 
     * @return The new resized Bitmap.
     */
    public static Bitmap resizeImage(Bitmap image, double newWidth, double newHeight){
        // Each axis is scaled on its own, so the aspect ratio is not kept. For example 200x100
        // resized to 50x50 uses scales 0.25 and 0.5. Fractional target sizes are accepted.
        float width = image.getWidth();
        float height = image.getHeight();
        
        Matrix matrix = new Matrix();            
        float scaleWidth = ((float)newWidth / width);
        float scaleHeight = ((float)newHeight / height);

        // resize the bit map
        matrix.postScale(scaleWidth, scaleHeight);

        // recreate the new Bitmap
        Bitmap bitmap = Bitmap.createBitmap(image, 0, 0, (int)width, (int)height, matrix, true);
        return bitmap;
    }
    
    /**
     * Get the Image Uri object by image Id.
     * 
     * @param imageId
     *              The key of the image.
     * 
     * @return the Uri object
     */
    public static Uri getImageUriByImageId(String imageId){
        // Returns a file Uri, or null when no cached file exists.
        Uri imageUri = null;
        File imageFile  = getImageFileByImageId(imageId);
        if(imageFile != null){
            imageUri = Uri.fromFile(imageFile);
        }        
        return imageUri;
    }
    
    /**
     * Returns null unless both the folder and the file exist. For example id 42 maps to
     * AutoClubImages/42.png under the external storage root.
     */
    private static File getImageFileByImageId(String imageId){
        File fileFolder = new File(Environment.getExternalStorageDirectory(), IMAGE_FOLDER);
        File imageFile  = null;
        if(fileFolder.exists()){
            imageFile = new File(fileFolder, imageId + ".png");
            if(!imageFile.exists()){
                imageFile = null;
            }            
        }
        return imageFile;
    }
}
