/*
 * Holds the state of one parking session (a note, coordinates, a map snapshot, a photo and a
 * ParkingTimer) and persists it in two places. The note, the coordinates and the timer's start and
 * end go into SharedPreferences only when storeTo runs, and come back through restoreFrom. The two
 * bitmaps are written as files into a cache directory as soon as they are set, and restoreFrom
 * decodes them from ctx.getCacheDir(). reset clears the fields and deletes those files, so the
 * cacheDir given to the setters and to reset must be the context's cache directory for a later
 * restore to find them.
 */
package com.zendania.cm.parkingbuddy.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class PBModel {

    public static final String LOW_RES_PHOTO_FILE_NAME = "parking_buddy_photo_lr.jpg";
    public static final String PHOTO_FILE_NAME = "parking_buddy_photo.png";

    /**
     * Preference keys; storeTo and restoreFrom must use the same key for each value.
     */
    private static final String START_TIME_PREF = "start-time";
    private static final String END_TIME_PREF = "end-time";
    private static final String NOTE_PREF = "note";
    private static final String LAT_PREF = "lat";
    private static final String LNG_PREF = "lng";
    private static final String MAP_SNAP_FILE_NAME = "mapSnap.png";
    private static final String PHOTO_TH_FILE_NAME = "parking_buddy_photo_thumbnail.jpg";

    private ParkingTimer parkingTimer = null;
    private String note = null;
    /**
     * -1 marks an unset coordinate; reset and restoreFrom both fall back to it.
     */
    private double lat = -1;
    private double lng = -1;
    private Bitmap mapSnap = null;
    private Bitmap photo = null;

    public PBModel(){
        super();

        this.parkingTimer = new ParkingTimer();
    }

    public ParkingTimer getParkingTimer() {
        return parkingTimer;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public Bitmap getMapSnap() {
        return mapSnap;
    }

    /**
     * Keeps the bitmap in memory and writes it as PNG to MAP_SNAP_FILE_NAME, replacing any earlier
     * snapshot; PNG is lossless, so the quality argument 90 is ignored. A write failure is printed
     * and swallowed, and the in-memory bitmap stays set.
     */
    public void setMapSnap(Bitmap mapSnap, File cacheDir) {
        this.mapSnap = mapSnap;
        try {
            FileOutputStream out = new FileOutputStream(new File(cacheDir, MAP_SNAP_FILE_NAME));
            mapSnap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public Bitmap getPhoto() {
        return photo;
    }

    /**
     * Writes the bitmap as a JPEG at quality 60 under the thumbnail file name, which restoreFrom
     * decodes back; errors are only printed.
     */
    public void setPhoto(Bitmap photo, File cacheDir) {
        this.photo = photo;
        try {
            FileOutputStream out = new FileOutputStream(new File(cacheDir, PHOTO_TH_FILE_NAME));
            photo.compress(Bitmap.CompressFormat.JPEG, 60, out);
            out.close();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deleting the cached files means a later restoreFrom finds no bitmap files and leaves mapSnap
     * and photo null.
     */
    public void reset(File cacheDir){
        parkingTimer.reset();
        note = null;
        lat = -1;
        lng = -1;
        mapSnap = null;
        photo = null;

        File mapSnapF = new File(cacheDir, MAP_SNAP_FILE_NAME);
        if(mapSnapF.exists()) {
            mapSnapF.delete();
        }
        File photoF = new File(cacheDir, PHOTO_TH_FILE_NAME);
        if(photoF.exists()) {
            photoF.delete();
        }
    }

    /**
     * The coordinates are stored as strings, and a missing or unparsable value becomes -1. When a
     * bitmap file is missing, that bitmap field keeps whatever the model already held.
     */
    public void restoreFrom(SharedPreferences prefs, Context ctx){
        note = prefs.getString(NOTE_PREF, null);
        String latS = prefs.getString(LAT_PREF, null);
        if(latS != null){
            try{
                lat = Double.valueOf(latS);
            } catch(NumberFormatException ex){
                lat = -1;
            }
        } else {
            lat = -1;
        }
        String lngS = prefs.getString(LNG_PREF, null);
        if(lngS != null){
            try{
                lng = Double.valueOf(lngS);
            } catch(NumberFormatException ex){
                lng = -1;
            }
        } else {
            lng = -1;
        }
        long startTime = prefs.getLong(START_TIME_PREF, -1);
        long endTime = prefs.getLong(END_TIME_PREF, -1);
        // With no stored end time, the -1 default puts the timer into count-up mode; with neither
        // time stored, isSet stays false.
        parkingTimer.setPeriod(startTime, endTime);

        File mapSnapF = new File(ctx.getCacheDir(), MAP_SNAP_FILE_NAME);
        if(mapSnapF.exists()) {
            mapSnap = BitmapFactory.decodeFile(mapSnapF.getPath());
        }
        File photoF = new File(ctx.getCacheDir(), PHOTO_TH_FILE_NAME);
        if(photoF.exists()) {
            photo = BitmapFactory.decodeFile(photoF.getPath());
        }
    }

    /**
     * Writes asynchronously with apply; a lat of -1 is saved as the string "-1.0", which
     * restoreFrom parses back to -1.
     */
    public void storeTo(SharedPreferences prefs, Context ctx){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(NOTE_PREF, note);
        editor.putString(LAT_PREF, String.valueOf(lat));
        editor.putString(LNG_PREF, String.valueOf(lng));
        editor.putLong(START_TIME_PREF, parkingTimer.getStartTime());
        editor.putLong(END_TIME_PREF, parkingTimer.getEndTime());
        //photo is stored into the app cache dir
        editor.apply();
    }

}
