package com.zendania.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

/**
 * The phone's media store, as far as the camera request needs it: before a camera app starts, Android hands the file
 * the app named in EXTRA_OUTPUT to the media store (MediaStore.scanFile) and passes on the address it answers.
 * Robolectric has no media store; this one answers with the file's own address, so the camera writes to that file.
 * It also lists the gallery's images (inserted with their file path, DATA) and answers for each its path and type.
 */
public class MediaScanner extends ContentProvider {

    /** The gallery's images: the file path of each, by id - 1. */
    private final java.util.List<String> images = new java.util.ArrayList<String>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
        return out;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            row[i] = projection[i].equals(MediaStore.MediaColumns.DATA) ? image(uri) : ContentUris.parseId(uri);
        }
        cursor.addRow(row);
        return cursor;
    }

    private String image(Uri uri) {
        return images.get((int) ContentUris.parseId(uri) - 1);
    }

    @Override
    public String getType(Uri uri) {
        if (!uri.getLastPathSegment().matches("\\d+")) {
            return "vnd.android.cursor.dir/image"; // the gallery's list of images
        }
        return image(uri).endsWith(".png") ? "image/png" : "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        images.add(values.getAsString(MediaStore.MediaColumns.DATA));
        return ContentUris.withAppendedId(uri, images.size());
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
