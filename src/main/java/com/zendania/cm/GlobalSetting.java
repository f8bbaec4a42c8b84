package com.zendania.cm;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendania.cm.util.PropertyReader;

import java.util.Properties;

public class GlobalSetting {
  
    /**
     * Each setting family has its own private preferences file, so clearing the H2T file leaves
     * the main properties alone.
     */
    private static final String BLUETOOTH_CONNECTION_STATE = "bluetoothConnectionState";
    private static final String MAIN_PROPERTIES = "mainProperties";
    private static final String HERE_TO_THERE_SETTINGS = "hereToThereSettings";

    /**
     * Returns the shared preference for setting up H2T Content
     * 
     * @param context required to access it
     * @return the SharedPreferences
     */
    public static SharedPreferences getDestinationProviderSetting(Context context) {
        return context.getSharedPreferences(HERE_TO_THERE_SETTINGS, Context.MODE_PRIVATE);
    }

    /**
     * Returns the shared preference editor for setting up H2T Content
     *
     * @return the SharedPreferences editor
     */
    public static SharedPreferences.Editor getDestinationProviderSettingEditor(Context context) {
        // Returns a fresh editor on each call. Nothing is stored until the caller commits or
        // applies it.
        SharedPreferences destinationProviderSharedPreferences = context.getSharedPreferences(HERE_TO_THERE_SETTINGS, Context.MODE_PRIVATE);
        return destinationProviderSharedPreferences.edit();
    }

    /**
     * Clears H2T preferences
     *
     * @param context to access the shared preferences
     */
    public static void clearDestinationProviderSettings(Context context) {
        SharedPreferences destinationProviderSharedPreferences = context.getSharedPreferences(HERE_TO_THERE_SETTINGS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = destinationProviderSharedPreferences.edit();
        editor.clear();
        // commit writes synchronously, and its success flag is ignored here.
        editor.commit();
    }

    /**
     * Sets the bluetooth connection state
     * 
     * @param context to access the sp
     * @param state to set
     */
    public static void setBluetoothConnectionState(Context context, int state) {
        SharedPreferences sp = context.getSharedPreferences(MAIN_PROPERTIES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(BLUETOOTH_CONNECTION_STATE, state);
        editor.commit();
    }

    /**
     * @param context to access the shared preferences
     * @return the bluetooth connection state
     */
    public static int getBluetoothConnectionState(Context context) {
        SharedPreferences sp = context.getSharedPreferences(MAIN_PROPERTIES, Context.MODE_PRIVATE);
        // Returns 4 when no state has been stored yet.
        return sp.getInt(BLUETOOTH_CONNECTION_STATE, 4);
    }
    
    /**
     * Reads settings.properties on every call. Boolean.valueOf yields true only for "true" in any
     * letter case. Any other value, or a missing key, gives the default shown (false here and
     * below, true for contact details).
     */
    public static boolean hasSmartAddress(Context context) {
        PropertyReader reader = new PropertyReader(context);
        Properties prop = reader.getProperties("settings.properties");
        return Boolean.valueOf(prop.getProperty("hasSmartAddress", "false"));
    }
    
    public static boolean hasFindShopsButtonInCarHealth(Context context) {
        PropertyReader reader = new PropertyReader(context);
        Properties prop = reader.getProperties("settings.properties");
        return Boolean.valueOf(prop.getProperty("hasFindShopsButtonInCarHealth", "false"));
    }
    
    public static boolean hasContactDetailsInCarHealth(Context context) {
        PropertyReader reader = new PropertyReader(context);
        Properties prop = reader.getProperties("settings.properties");
        return Boolean.valueOf(prop.getProperty("hasContactDetailsInCarHealth", "true"));
    }
}
