/*
 * Marker type that extends Serializable so that responses can travel in a Bundle through
 * putSerializable.
 */
package com.zendania.android.tourism.command;

import java.io.Serializable;

public interface TourismServiceResponse extends Serializable {

    
    
}
