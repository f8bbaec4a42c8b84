/*
 * Resolves an app name string, as carried by navigation items, to the Fragment class that shows
 * that app. The table is filled once in a static initializer and afterwards is only read through
 * getAppClassForName.
 */
package com.zendania.cm.configuration;

import android.support.v4.app.Fragment;

import com.zendania.cm.DefaultFragment;
import com.zendania.cm.MainFragment;
import com.zendania.cm.cardetails.CarDetailsFragment;
import com.zendania.cm.carhealth.CarHealthFragment;
import com.zendania.cm.drivelog.DriveLogFragment;
import com.zendania.cm.ecodrive.EcoDriveFragment;
import com.zendania.cm.find.era.ERAFragment;
import com.zendania.cm.find.fuel.FuelStationFragment;
import com.zendania.cm.find.parking.ParkingStationFragment;
import com.zendania.cm.find.travelinfo.TravelInfoFragment;
import com.zendania.cm.heretothere.HereToThereFragment;
import com.zendania.cm.mytrips.MyTripsFragment;
import com.zendania.cm.parkingbuddy.ParkingBuddyFragment;

import java.util.HashMap;
import java.util.Map;

public class AppMappings {
	
	public static final String MAIN_APP = "Main";
	public static final String ERA_APP = "ERA";
	public static final String CAR_DETAILS_APP = "CarDetails";
	public static final String CAR_HEALTH_APP = "CarHealth";
	public static final String DRIVE_LOG_APP = "DriveLog";
	public static final String ECO_DRIVE_APP = "EcoDrive";
	public static final String LIVE_FUEL_APP = "LiveFuel";
	public static final String LIVE_PARKING_APP = "LiveParking";
	public static final String PARKING_BUDDY_APP = "ParkingBuddy";
	public static final String DISCOUNTS_APP = "Discounts";
	public static final String AUTO_CARE_LINK = "Auto Care";
	public static final String SHOPS_LINK = "Shops";
	public static final String HERE_2_THERE_APP = "Here2There";
	public static final String TRAVEL_INFO_APP = "TravelInfo";
	public static final String MY_TRIPS_APP = "MyTrips";
	public static final String CHECK_IN_APP = "CheckIn";
	public static final String WEATHER_APP = "Weather";
	public static final String ORDER_BATTERY_APP = "OrderBattery";
	public static final String MY_NRMA_APP = "MyNRMA";
	
	
	/**
	 * This map is package-private and mutable, so other classes in this package can read or change
	 * it directly.
	 */
	static Map<String, Class<? extends Fragment>> appClasses = new HashMap<String, Class<? extends Fragment>>(); 
	
	static{
		appClasses.put(MAIN_APP, MainFragment.class);
		appClasses.put(ERA_APP, ERAFragment.class);
		appClasses.put(CAR_DETAILS_APP, CarDetailsFragment.class);
		appClasses.put(CAR_HEALTH_APP, CarHealthFragment.class);
		appClasses.put(DRIVE_LOG_APP, DriveLogFragment.class);
		appClasses.put(ECO_DRIVE_APP, EcoDriveFragment.class);
		appClasses.put(LIVE_FUEL_APP, FuelStationFragment.class);
		appClasses.put(LIVE_PARKING_APP, ParkingStationFragment.class);
		appClasses.put(PARKING_BUDDY_APP, ParkingBuddyFragment.class);
		// A null value marks a name that is known but has no fragment here. HashMap stores it as
		// an ordinary entry.
		appClasses.put(DISCOUNTS_APP, null);
		appClasses.put(AUTO_CARE_LINK, null);
		appClasses.put(SHOPS_LINK, null);
		appClasses.put(HERE_2_THERE_APP, HereToThereFragment.class);
		appClasses.put(TRAVEL_INFO_APP, TravelInfoFragment.class);
		appClasses.put(MY_TRIPS_APP, MyTripsFragment.class);
		appClasses.put(CHECK_IN_APP, null);
		// WEATHER_APP maps to the generic DefaultFragment rather than an app-specific class.
		appClasses.put(WEATHER_APP, DefaultFragment.class);
		appClasses.put(ORDER_BATTERY_APP, null);
		appClasses.put(MY_NRMA_APP, null);
	}
	
	
	/**
	 * Returns null both for a name mapped to null, such as DISCOUNTS_APP, and for a name that was
	 * never put in the map. Only containsKey on the map tells those two cases apart, and callers
	 * must check for null before creating a fragment. Lookup is case-sensitive, so "carhealth"
	 * does not match "CarHealth".
	 */
	public static Class<? extends Fragment> getAppClassForName(String appName){
		return appClasses.get(appName);
	}
	

}
