/*
 * Wraps a Context so callers can read asset-based key/value settings with one call; getProperties
 * never throws an IOException, it prints the stack trace and still returns its Properties object.
 */
package com.zendania.cm.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads a properties file from the app's assets; a missing or unreadable file gives empty Properties.
 */
public class PropertyReader {

    private Context context;

    public PropertyReader(Context context) {
        this.context = context;
    }

    public Properties getProperties(String fileName) {
        Properties properties = new Properties();
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is still null when opening the asset failed, so there is nothing to
            // close; a failing close is only logged and the loaded values are still returned.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return properties;
    }
}
