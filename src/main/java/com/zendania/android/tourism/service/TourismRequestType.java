/*
 * Keys for pending requests; each value allows one request in flight at a time.
 */
package com.zendania.android.tourism.service;

public enum TourismRequestType {
    RACV_RESORTS,
    ALL_RESORTS,
}
