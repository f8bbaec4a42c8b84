/*
 * Exposes fixed search and details content URIs under this class's authority; all provider
 * behaviour comes from PlaceProvider, since nothing is overridden here.
 */
package com.zendania.racv.search;

import android.net.Uri;

import com.zendania.cm.search.PlaceProvider;

/**
 * PlaceProvider under the RACV authority.
 */
public class RACVPlaceProvider extends PlaceProvider {

    public static final Uri SEARCH_URI = Uri.parse("content://com.zendania.racv.search.RACVPlaceProvider/search");
    public static final Uri DETAILS_URI = Uri.parse("content://com.zendania.racv.search.RACVPlaceProvider/details");
}
