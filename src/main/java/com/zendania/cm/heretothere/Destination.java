/*
 * A place the user can go to, with a display name, a full address and its parts, icon and image
 * references, a link to a smart address, the latest estimated time and congestion, a favourite
 * flag and coordinates. Each new instance draws the next number from a counter shared by the
 * class. copy() yields a separate object with all the same values, id included, so a copy can be
 * edited and still be matched to the original by id.
 */
package com.zendania.cm.heretothere;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A saved place of Here To There; the id is given at construction and kept by copy().
 */
public class Destination implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Static, so it is shared by every instance in the process and is not written when an object
     * is serialized. The atomic increment keeps ids distinct when objects are built on several
     * threads.
     */
    private static final AtomicInteger nextId = new AtomicInteger();

    private int id;
    private String name;
    private String address;
    private String addressStreet;
    private String addressSuburb;
    private String addressState;
    private String addressPostcode;
    private String addressCountry;
    private String iconRes;
    private String imageId;
    private String imageUrl;
    private String smartAddressID;
    /**
     * Both start at -1 until a setter gives a value, and copy() carries them over unchanged.
     */
    private int estimatedTime = -1;
    private int congestion = -1;
    private boolean favourite;
    private double latitude;
    private double longitude;

    public Destination() {
        // The first instance gets 1, the next gets 2, and so on, because incrementAndGet returns
        // the value after adding one.
        id = nextId.incrementAndGet();
    }

    public Destination copy() {
        // Going through the constructor advances the shared counter, for example from 5 to 6, but
        // the next line overwrites the id it gives. The copy keeps the original's id, and the
        // number 6 goes to no instance.
        Destination copy = new Destination();
        copy.id = id;
        copy.name = name;
        copy.address = address;
        copy.addressStreet = addressStreet;
        copy.addressSuburb = addressSuburb;
        copy.addressState = addressState;
        copy.addressPostcode = addressPostcode;
        copy.addressCountry = addressCountry;
        copy.iconRes = iconRes;
        copy.imageId = imageId;
        copy.imageUrl = imageUrl;
        copy.smartAddressID = smartAddressID;
        copy.estimatedTime = estimatedTime;
        copy.congestion = congestion;
        copy.favourite = favourite;
        copy.latitude = latitude;
        copy.longitude = longitude;
        return copy;
    }

    /**
     * There is no setter, so the id is fixed at construction or copied by copy().
     */
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressStreet() {
        return addressStreet;
    }

    public void setAddressStreet(String addressStreet) {
        this.addressStreet = addressStreet;
    }

    public String getAddressSuburb() {
        return addressSuburb;
    }

    public void setAddressSuburb(String addressSuburb) {
        this.addressSuburb = addressSuburb;
    }

    public String getAddressState() {
        return addressState;
    }

    public void setAddressState(String addressState) {
        this.addressState = addressState;
    }

    public String getAddressPostcode() {
        return addressPostcode;
    }

    public void setAddressPostcode(String addressPostcode) {
        this.addressPostcode = addressPostcode;
    }

    public String getAddressCountry() {
        return addressCountry;
    }

    public void setAddressCountry(String addressCountry) {
        this.addressCountry = addressCountry;
    }

    public String getIconRes() {
        return iconRes;
    }

    public void setIconRes(String iconRes) {
        this.iconRes = iconRes;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSmartAddressID() {
        return smartAddressID;
    }

    public void setSmartAddressID(String smartAddressID) {
        this.smartAddressID = smartAddressID;
    }

    public int getEstimatedTime() {
        return estimatedTime;
    }

    public void setEstimatedTime(int estimatedTime) {
        this.estimatedTime = estimatedTime;
    }

    public int getCongestion() {
        return congestion;
    }

    public void setCongestion(int congestion) {
        this.congestion = congestion;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
