package com.zendania.android.location;

import android.location.Location;

/**
 * LocationObserver Interface
 */
public interface LocationObserver {
    /**
     * Update observer
     * 
     * @param location
     */
    public void update(Location location);
}
