/*
 * Stores drive-log values in the private driveLog shared preferences file: the last odometer
 * reading, the date it was updated, and the default trip type id. Each getter opens the file and
 * returns a default when its key was never written. Each setter writes one key with commit, which
 * saves synchronously before returning.
 */
package com.zendania.cm.drivelog;

import android.content.Context;
import android.content.SharedPreferences;

public class DriveLogPreference {
	
	private static final String DRIVE_LOG_PREFERENCE = "driveLog";

	public static int getOdometerValue(Context context){
		SharedPreferences sp = context.getSharedPreferences(DRIVE_LOG_PREFERENCE, Context.MODE_PRIVATE);
		// -1 means no odometer value has been saved yet.
		int odoValue = sp.getInt("odoValue", -1);
		
		return odoValue;
	}
	
	public static void setOdometerValue(Context context, int odoValue){
		SharedPreferences sp = context.getSharedPreferences(DRIVE_LOG_PREFERENCE, Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor = sp.edit();
		 editor.putInt("odoValue", odoValue);
		 editor.commit();
	}
	
	public static String getOdometerUpdateDate(Context context){
		SharedPreferences sp = context.getSharedPreferences(DRIVE_LOG_PREFERENCE, Context.MODE_PRIVATE);
		// The date is kept as a string; N/A is returned until one is set.
		String odoUpdateDate = sp.getString("odoUpdateDate", "N/A");
		
		return odoUpdateDate;
	}
	
	public static void setOdometerUpdateDate(Context context, String odoUpdateDate){
		SharedPreferences sp = context.getSharedPreferences(DRIVE_LOG_PREFERENCE, Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor = sp.edit();
		 editor.putString("odoUpdateDate", odoUpdateDate);
		 editor.commit();
	}

	public static String getDefaultTripTypeId(Context context){
		SharedPreferences sp = context.getSharedPreferences(DRIVE_LOG_PREFERENCE, Context.MODE_PRIVATE);
		// null is returned until a default trip type id has been stored.
		String defaultTripType = sp.getString("defaultTripTypeId", null);

		return defaultTripType;
	}

	public static void setDefaultTripTypeId(Context context, String defaultTripTypeId){
		SharedPreferences sp = context.getSharedPreferences(DRIVE_LOG_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("defaultTripTypeId", defaultTripTypeId);
		editor.commit();
	}
}
