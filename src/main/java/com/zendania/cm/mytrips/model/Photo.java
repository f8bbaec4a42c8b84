/*
 * One photo entry with an id, info text, coordinates and a location name, stored as XML attributes
 * and an element. It can load its pin, list and full images from files in an album folder that the
 * caller passes in, named by the id. Pin and list bitmaps are cached after a successful load, and
 * the list bitmap can be freed. The full image is decoded on every call and not cached.
 */
package com.zendania.cm.mytrips.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Transient;

@Element(name = "photo")
public class Photo
{
    /*
     * Photo files in the album folder use the photo id as name: the full image is named by the id alone, the pin and
     * list images add the suffixes below.
     */
    public static final String PHOTO_PIN_FILE_SUFFIX = "_pin.jpg";
    public static final String PHOTO_LIST_FILE_SUFFIX = "_list.jpg";

    /**
     * Package-visible so Album assigns it. It also names the files: id 7 uses "7", "7_pin.jpg" and
     * "7_list.jpg".
     */
    @Attribute(name = "id", required = true)
    int id = 0;

    @Element(name = "info", required = false)
    private String info = null;

    @Attribute(name = "lat", required = false)
    private double lat = 0;

    @Attribute(name = "long", required = false)
    private double lng = 0;

    @Attribute(name = "location", required = false)
    private String locName = null;

    @Transient
    private Bitmap pinPhoto = null;

    @Transient
    private Bitmap listPhoto = null;

    /*
     * Default constructor is required by the Simple XML Framework
     */
    public Photo()
    {
    }

    public Photo(String info, double lat, double lng, String locName)
    {
        this.info = info;
        this.lat = lat;
        this.lng = lng;
        this.locName = locName;
    }

    public Bitmap getPinPhoto(File albumFolder)
    {
        // A missing file leaves the cache null, so the next call checks the disk again.
        if (pinPhoto ==null)
        {
            File pinPhotoFile = new File(albumFolder, id + PHOTO_PIN_FILE_SUFFIX);
            if (pinPhotoFile.exists())
            {
                pinPhoto = loadBitmap(pinPhotoFile);
            }
        }
        return pinPhoto;
    }

    public Bitmap getListPhoto(File albumFolder)
    {
        if (listPhoto ==null)
        {
            File listPhotoFile = new File(albumFolder, id + PHOTO_LIST_FILE_SUFFIX);
            if (listPhotoFile.exists())
            {
                listPhoto = loadBitmap(listPhotoFile);
            }
        }
        return listPhoto;
    }

    /*
     * Frees the cached list bitmap; returns true if there was one.
     */
    public boolean clearListPhoto()
    {
        boolean res = false;

        if (listPhoto !=null)
        {
            // After recycle the bitmap's pixels are freed and it cannot be drawn, so every other
            // reference to it also becomes unusable.
            listPhoto.recycle();
            listPhoto = null;
            res = true;
        }
        return res;
    }

    public Bitmap getPhoto(File albumFolder)
    {
        // Decoded fresh each time; the caller holds the only reference to the returned bitmap.
        Bitmap res = null;

        File photoFile = getPhotoFile(albumFolder);
        if (photoFile.exists())
        {
            res = loadBitmap(photoFile);
        }

        return res;
    }

    public File getPhotoFile(File albumFolder)
    {
        return new File(albumFolder, String.valueOf(id));
    }

    public int getId()
    {
        return id;
    }

    public String getInfo()
    {
        return info;
    }

    public void setInfo(String info)
    {
        this.info = info;
    }

    public double getLat()
    {
        return lat;
    }

    public void setLat(double lat)
    {
        this.lat = lat;
    }

    public double getLng()
    {
        return lng;
    }

    public void setLng(double lng)
    {
        this.lng = lng;
    }

    public String getLocName()
    {
        return locName;
    }

    public void setLocName(String locName)
    {
        this.locName = locName;
    }

    /*
     * Loads a purgeable bitmap from the given file
     */
    public static Bitmap loadBitmap(File bmFile)
    {
        BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
        factoryOptions.inJustDecodeBounds = false;
        // Purgeable bitmaps let Android discard pixel memory under pressure and re-decode it on
        // demand.
        factoryOptions.inPurgeable = true;

        // BitmapFactory returns null when the file cannot be decoded, so every loader here may
        // return null.
        return BitmapFactory.decodeFile(bmFile.getPath(), factoryOptions);
    }
}
