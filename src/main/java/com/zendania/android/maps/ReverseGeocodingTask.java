/*
 * Resolves one map position to an Android Address off the main thread and hands the result to a
 * listener on the UI thread. The background step asks the platform Geocoder first. If that returns
 * nothing or throws an IOException, it falls back to a JSON geocoding web request and splits the
 * first result's formatted address into address lines. The HTTP client is created in the
 * constructor and closed when the result is posted or when the task is cancelled, which matches
 * AsyncTask's single execution per instance.
 */
package com.zendania.android.maps;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reverse geo coding: finds the address of a position and hands it (or null) to the listener.
 */
public class ReverseGeocodingTask extends AsyncTask<LatLng, Void, Address> {

    private Logger log = Logger.getLogger(getClass().toString());
    private Context context;
    private String region;
    private ReverseGeocodeTaskListener listener;
    /**
     * Opened in the constructor and closed in onPostExecute or onCancelled. It is closed even when
     * the Geocoder answered and no request was sent.
     */
    private AndroidHttpClient httpClient;

    public ReverseGeocodingTask(Context context, String region, ReverseGeocodeTaskListener listener) {
        this.context = context;
        this.region = region;
        this.listener = listener;
        this.httpClient = AndroidHttpClient.newInstance(getClass().getName());
    }

    @Override
    protected Address doInBackground(LatLng... params) {
        // Only the first position is used. The caller must pass at least one, because this index
        // is read outside both try blocks.
        LatLng point = params[0];
        // first try Geocoder
        try {
            Geocoder gc = new Geocoder(context, Locale.getDefault());
            // Asks for at most one match. A null or empty list does not return here; control falls
            // through to the web lookup.
            List<Address> addresses = gc.getFromLocation(point.latitude, point.longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                return addresses.get(0);
            }
        } catch (IOException e) {
            log.info("failed to lookup address " + e.getMessage());
        }

        // then try google maps api lookup; formatted_address "street, suburb state postcode, country" gives the lines
        String resolveMapAddressUrl = "http://maps.googleapis.com/maps/api/geocode/json?latlng=" + point.latitude + ","
                + point.longitude + "&sensor=false&region=" + region;
        Address res = null;
        try {
            // BasicResponseHandler returns the body as a string. An error status, a network
            // failure, malformed JSON, a missing results key or a results value that is not an
            // array all land in the catch below, which leaves res null.
            JSONObject mapAddressObj = new JSONObject(httpClient.execute(new HttpGet(resolveMapAddressUrl), new BasicResponseHandler()));
            JSONArray results = (JSONArray) mapAddressObj.get("results");
            if (results.length() > 0) {
                String[] lines = results.getJSONObject(0).getString("formatted_address").split(",");
                res = new Address(Locale.getDefault());
                for (int i = 0; i < lines.length; i++) {
                    res.setAddressLine(i, lines[i].trim());
                }
                // The requested point is stored rather than the coordinates of the match, since
                // the response's geometry is never read.
                res.setLatitude(point.latitude);
                res.setLongitude(point.longitude);
            }
        } catch (Exception e) {
            log.info("failed to lookup address from api" + e.getMessage());
        }
        // Null when both lookups find nothing or fail.
        return res;
    }

    @Override
    protected void onPostExecute(Address result) {
        /* close the http connection in post execute */
        httpClient.close();
        // Runs on the UI thread. The listener receives null when no address was found, so it has
        // to handle that case.
        if (this.listener != null) {
            this.listener.updateAddress(result);
        }
    }

    @Override
    protected void onCancelled() {
        // A cancelled task never reaches onPostExecute, so the client is closed here instead.
        httpClient.close();
    }
}
