/*
 * Holds one album's ordered photo entries, hands out per-album photo ids from a counter, and
 * tracks which entry is the cover, with -1 meaning no cover. Adding sets the cover to the first
 * photo. Removing the cover moves it to whatever photo is then first. The cover bitmap is loaded
 * lazily as that entry's list image, from a folder named by the album id inside appPhotoFolder.
 * Transient fields are not written to XML, so appPhotoFolder must be set, by the constructor or
 * after loading, before getAlbumFolder or getCoverPhoto is first called.
 */
package com.zendania.cm.mytrips.model;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Transient;

@Element(name = "album")
public class Album
{
    @Attribute(name = "name", required = false)
    private String name = null;

    @Transient
    private Bitmap coverPhoto = null;

    @Attribute(name = "cover-photo-id", required = true)
    private int coverPhotoId = -1;

    @Attribute(name = "id", required = true)
    int id = -1;

    @ElementList(name = "photos")
    private ArrayList<Photo> photoList = new ArrayList<Photo>();

    /**
     * Next photo id to hand out. It only grows, so ids of removed photos are never reused: three
     * adds give ids 0, 1, 2 and leave 3 here, and after removing id 2 the next add still gets 3.
     */
    @Attribute(name = "max-internal-photo-id", required = true)
    private int maxInternalPhotoId = 0;

    @Transient
    private File albumFolder = null;
    
    /**
     * Package-visible so AlbumModel.load can restore it after deserialization, since it is not
     * stored in XML.
     */
    @Transient
    File appPhotoFolder = null;

    /*
     * Create new album
     */
    public Album()
    {
    }

    /*
     * Clone existing album
     */
    public Album(Album other)
    {
        // The photo list is a new list but holds the same Photo objects, and the cover bitmap and
        // folders are shared references with the source album.
        this.id = other.id;
        this.maxInternalPhotoId = other.maxInternalPhotoId;
        this.name = other.name;
        this.coverPhoto = other.coverPhoto;
        this.coverPhotoId = other.coverPhotoId;
        for (int i = 0; i < other.photoList.size(); i++)
        {
            photoList.add(other.photoList.get(i));
        }
        this.albumFolder = other.albumFolder;
        this.appPhotoFolder = other.appPhotoFolder;
    }

    public Album(String name, File appPhotoFolder)
    {
        this.name = name;
        this.appPhotoFolder = appPhotoFolder;
    }

    /**
     * Adds a photo entry unless the album is full; returns null when it is full.
     * Only the model entry is created, no photo files are handled here.
     */
    public Photo addPhoto(String info, double lat, double lng, String locName)
    {
        Photo res = null;
        if (!isFull())
        {
            res = new Photo(info, lat, lng, locName);
            photoList.add(res);
            // Post-increment assigns the current counter value, then advances it.
            res.id = maxInternalPhotoId++;

            // set cover photo Id
            if (coverPhotoId == -1)
            {
                coverPhotoId = res.id;
            }
        }
        return res;
    }

    public Photo removePhotoAt(int pos)
    {
        Photo res = null;
        if (pos >= 0 && pos < photoList.size())
        {
            // An out-of-range position returns null and leaves the album unchanged.
            res = photoList.remove(pos);
            // update cover photo
            if (res.id == coverPhotoId)
            {
                // cover photo was deleted
                coverPhoto = null;
                // The new cover is the photo now at the head of the list. The cached bitmap was
                // dropped above, so the next getCoverPhoto reloads it.
                if (photoList.size() > 0)
                {
                    coverPhotoId = photoList.get(0).id;
                }
                else
                {
                    coverPhotoId = -1;
                }
            }
        }
        return res;
    }

    public Photo removePhoto(int photoId)
    {
        Photo res = null;
        for (int i = 0; i < photoList.size(); i++)
        {
            if (photoList.get(i).id == photoId)
            {
                // Delegates to removePhotoAt so cover bookkeeping stays in one place; returns null
                // when no photo has this id.
                res = removePhotoAt(i);
                break;
            }
        }
        return res;
    }

    public Photo getPhotoAt(int pos)
    {
        // Unlike removePhotoAt, an out-of-range position is not checked and ArrayList throws
        // IndexOutOfBoundsException.
        return photoList.get(pos);
    }

    public Photo getPhoto(int photoId)
    {
        Photo res = null;
        for (int i = 0; i < photoList.size(); i++)
        {
            if (photoList.get(i).id == photoId)
            {
                res = photoList.get(i);
                break;
            }
        }
        return res;
    }

    /*
     * Cover photo is loaded lazily from the list-size image of the cover photo entry
     */
    public Bitmap getCoverPhoto()
    {
        // If the list image file is missing, coverPhoto stays null and the next call searches and
        // tries to load again.
        if (coverPhoto == null && coverPhotoId != -1)
        {
            for (int i = 0; i < photoList.size(); i++)
            {
                if (coverPhotoId == photoList.get(i).id)
                {
                    coverPhoto = photoList.get(i).getListPhoto(getAlbumFolder());
                    break;
                }
            }
        }
        return coverPhoto;
    }

    public File getAlbumFolder()
    {
        if (albumFolder == null)
        {
            // Album id 3 resolves to appPhotoFolder/3. The result is cached, so a later change to
            // appPhotoFolder does not affect it.
            albumFolder = new File(appPhotoFolder, String.valueOf(id));
        }
        return albumFolder;
    }

    public boolean isFull()
    {
        // An album holds at most 50 photo entries; addPhoto returns null at that size.
        return photoList.size() >= 50;
    }

    public int getNextPhotoId()
    {
        // Returns the id the next successful addPhoto will assign, without consuming it.
        return maxInternalPhotoId;
    }

    public int getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getPhotoCount()
    {
        return photoList.size();
    }

    public int getCoverPhotoId()
    {
        return coverPhotoId;
    }

    public void setCoverPhotoId(int coverPhotoId)
    {
        // Only a real change drops the cached bitmap; setting the same id keeps it.
        if (this.coverPhotoId != coverPhotoId)
        {
            coverPhoto = null;
        }
        this.coverPhotoId = coverPhotoId;
    }

    /**
     * Clear in-memory photo caches
     */
    public void close()
    {
        for (int i = 0; i < photoList.size(); i++)
        {
            // The cover is skipped because coverPhoto is the same Bitmap object as that photo's
            // cached list image, and recycling it would leave the cover unusable.
            if (photoList.get(i).getId() != coverPhotoId)
            {
                Photo next = photoList.get(i);
                next.clearListPhoto();
            }
        }
    }
}
