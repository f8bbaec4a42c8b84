/*
 * Content provider that only answers queries. It sends the search text and a country code to the
 * Google geocoding web API and returns each formatted address as a row of a two-column cursor.
 * Inserts, updates and deletes throw, and query ignores the URI, so both content URIs get the same
 * handling.
 */
package com.zendania.cm.search;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.provider.BaseColumns;

import java.net.URLEncoder;
import java.util.logging.Logger;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Address suggestions (_id, description) for selectionArgs {text, region} from the Google geocoding API.
 */
public class PlaceProvider extends ContentProvider {

	public static final Uri SEARCH_URI = Uri.parse("content://com.zendania.cm.search.PlaceProvider/search");
	public static final Uri DETAILS_URI = Uri.parse("content://com.zendania.cm.search.PlaceProvider/details");

	private Logger log = Logger.getLogger(getClass().toString());

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { BaseColumns._ID, "description" });
		// Fewer than two arguments, or blank text, return the empty cursor without a network call.
		if (selectionArgs == null || selectionArgs.length < 2 || selectionArgs[0] == null
				|| selectionArgs[0].trim().length() == 0) {
			return cursor;
		}
		String url = "http://maps.googleapis.com/maps/api/geocode/json?address=" + URLEncoder.encode(selectionArgs[0])
				+ "&sensor=false&components=country:" + selectionArgs[1];
		// A new client is made for each query and is closed in finally, whether the lookup
		// succeeds or throws.
		AndroidHttpClient httpClient = AndroidHttpClient.newInstance(getClass().getName());
		try {
			// Runs on the calling thread and blocks it. A non-2xx status makes
			// BasicResponseHandler throw, which, like malformed JSON, ends in the catch, and the
			// cursor is returned with whatever rows were added before that point.
			JSONObject response = new JSONObject(httpClient.execute(new HttpGet(url), new BasicResponseHandler()));
			JSONArray results = response.getJSONArray("results");
			for (int i = 0; i < results.length(); i++) {
				// The row id is the result's position, so ids 0, 1, 2 follow the API's order.
				cursor.addRow(new Object[] { i, results.getJSONObject(i).getString("formatted_address") });
			}
		} catch (Exception e) {
			log.info("failed to lookup places from api " + e.getMessage());
		} finally {
			httpClient.close();
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
