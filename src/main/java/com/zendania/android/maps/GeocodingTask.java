/*
 * Turns a search text into a Location off the main thread. doInBackground first asks the platform
 * Geocoder for up to five matches and takes the first. If the Geocoder throws or finds nothing, it
 * falls back to the Google Maps geocoding web API, limited to the region's country. onPostExecute
 * then closes the HTTP client made in the constructor and passes the result, possibly null, with
 * the task name to the listener.
 */
package com.zendania.android.maps;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class can be used for making http request or a geo coding request. Geo coding return the location object for a
 * address which is geo coded.
 * 
 */
public class GeocodingTask extends AsyncTask<String, Void, Location> {

    private Logger log = Logger.getLogger(getClass().toString());
    private Context context;
    private String region;
    private GeocodeTaskListener listener;
    private AndroidHttpClient httpClient;
    private String taskName;

    /**
     * @param context
     * @param region
     * @param taskName
     * @param listener
     */
    public GeocodingTask(Context context, String region, String taskName, GeocodeTaskListener listener) {
        this.context = context;
        this.region = region;
        this.taskName = taskName;
        this.listener = listener;
        // The client is kept for the whole task and is closed in onPostExecute once the background
        // lookup has finished.
        this.httpClient = AndroidHttpClient.newInstance(getClass().getName());
    }

    @Override
    protected Location doInBackground(String... params) {
        // Stays null when both lookups fail, so the listener then gets null.
        Location res = null;
        boolean resolved = false;
        List<Address> adresses = null;
        // Only the first parameter is read, so execute must be given at least one string.
        String searchText = params[0];
        // first try Geocoder
        try {
            Geocoder gc = new Geocoder(context, Locale.getDefault());
            // Asks for at most five matches, but only the first one is used below.
            adresses = gc.getFromLocationName(searchText, 5); // get the found
                                                              // address list
            if (adresses != null && adresses.size() > 0) {
                resolved = true;
            }
        } catch (IOException e) {
            log.info("failed to lookup address " + e.getMessage());
        }

        // The fallback runs when the Geocoder threw or returned null or an empty list; when
        // resolved is false the size is never read.
        if (!resolved || adresses.size() <= 0) {

            // 2. try google maps api lookup
            String resolveMapAdressUrl = "http://maps.googleapis.com/maps/api/geocode/json?address=" + URLEncoder.encode(searchText)
                    + "&sensor=false&components=country:" + region;
            try {
                // A network error, an error status or a missing JSON key all land in the catch
                // below and leave res null.
                JSONObject mapAdressObj = new JSONObject(httpClient.execute(new HttpGet(resolveMapAdressUrl), new BasicResponseHandler()));
                JSONArray results = (JSONArray) mapAdressObj.get("results");
                // Only the first result's geometry location latitude and longitude are used.
                if (results.length() > 0) {
                    JSONObject address = results.getJSONObject(0);
                    JSONObject geometryElement = address.getJSONObject("geometry");
                    JSONObject latlng = geometryElement.getJSONObject("location");
                    res = new Location("");
                    double lat = latlng.getDouble("lat");
                    double lon = latlng.getDouble("lng");
                    res.setLatitude(lat);
                    res.setLongitude(lon);
                }
            } catch (Exception e) {
                log.info("failed to lookup address from api" + e.getMessage());
            }
        } else {
            // pick the first address
            Address searchedAddress = adresses.get(0);
            res = new Location("");
            res.setLatitude(searchedAddress.getLatitude());
            res.setLongitude(searchedAddress.getLongitude());
        }

        return res;
    }

    @Override
    protected void onPostExecute(Location result) {
        /* close the http connection in post execute */
        httpClient.close();
        // Runs on the UI thread after the lookup, so the listener can update views directly.
        if (this.listener != null) {
            this.listener.updateNewLocation(result, this.taskName);
        }
    }
}
