/*
 * Keeps the app's user preferences in memory, backed by the "userSettings" SharedPreferences
 * store. The one shared instance is built on the first getInstance call. Its constructor reads
 * each stored value once, falling back to in-code defaults, or for favourites to a properties file
 * named by the application. After that, getters return the cached fields, and most setters update
 * the field and write the same value through with a synchronous commit. Max and fixed favourites
 * are never written to the store, so each start takes them from the properties file again.
 */
package com.zendania.cm.configuration;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;

import com.zendania.cm.MainApplication;
import com.zendania.cm.util.PropertyReader;
import com.zendania.cm.util.StringUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

public class SettingsService {
	
	// MAIN SETTINGS ------------
	
	private static final String USER_SETTINGS = "userSettings";
	
	
	// FAVOURITES ------------
	
	private static final String FAVOURITES = "favourites";
	/**
	 * Key in the favourites properties file, not in SharedPreferences.
	 */
	private static final String MAX_FAVOURITES = "maxFavourites";
	private static final String DEFAULT_FAVOURITES = "2,8,9,13";
	
	
	// FUEL ------------
	
	private static final String SELECTED_FUEL_BRAND = "selectedFuelBrand";
	private static final String SELECTED_FUEL_TYPE = "selectedFuelType";
	private static final String SELECTED_FUEL_SORT_ORDER = "selectedFuelSortOrder";
	private static final String FUEL_USE_CURRENT_LOCATION = "fuelUseCurrentLocation";
	/**
	 * Search coordinates are kept as floats because SharedPreferences has no double type, so a
	 * saved location keeps less precision than the Location it came from.
	 */
	private static final String FUEL_SEARCH_LATITUDE = "fuelSearchLatitude";
	private static final String FUEL_SEARCH_LONGITUDE = "fuelSearchLongitude";
	private static final String FUEL_SEARCH_STRING = "fuelSearchString";

	private static final String DEFAULT_FUEL_BRAND = "Any";
	private static final String DEFAULT_FUEL_TYPE = "Unleaded Petrol";
	private static final String DEFAULT_FUEL_SORT_ORDER = "Closest";
	
	
	// PARKING ------------
	
	private static final String SELECTED_PARKING_SORT_ORDER = "selectedParkingSortOrder";
	private static final String PARKING_USE_CURRENT_LOCATION = "parkingUseCurrentLocation";
	private static final String PARKING_SEARCH_LATITUDE = "parkingSearchLatitude";
	private static final String PARKING_SEARCH_LONGITUDE = "parkingSearchLongitude";
	private static final String PARKING_SEARCH_STRING = "parkingSearchString";

	private static final String DEFAULT_PARKING_SORT_ORDER = "Closest";
	

    // TRAVEL ------------

    private static final String TRAVEL_HAS_HIGHLIGHTED_OPTIONS = "travelHighlightedOptions";
    private static final String TRAVEL_USE_CURRENT_LOCATION = "travelUseCurrentLocation";
    private static final String TRAVEL_SEARCH_LATITUDE = "travelSearchLatitude";
    private static final String TRAVEL_SEARCH_LONGITUDE = "travelSearchLongitude";
    private static final String TRAVEL_SEARCH_STRING = "travelSearchString";



    // MISC SETTINGS ------------
	
	private static final String TCS_ACCEPTED = "tcsAccepted";

	private static final String ODO_ADVICE_SHOWN = "odoAdviceShown";

	
	// -------------------------------------------
	
	
	private SharedPreferences settings;
	
	/**
	 * Parsed with Integer.parseInt, so construction throws NumberFormatException if the property
	 * is missing or not a whole number.
	 */
	private int maxFavourites;
	private List<Integer> favourites;
	/**
	 * Empty list, not null, when the properties file has no fixedFavourites entry.
	 */
	private List<Integer> fixedFavourites;
	
	private String selectedFuelBrand;
	private String selectedFuelType;
    private String fuelSortOrder;
    private boolean fuelUseCurrentLocation;
    /**
     * Each search location stays null while its use-current flag is true, unless a
     * setXSearchLocation call has set it.
     */
    private Location fuelSearchLocation = null;
    private String fuelSearchString;
	
	private String parkingSortOrder;
	private boolean parkingUseCurrentLocation;
    private Location parkingSearchLocation = null;
    private String parkingSearchString;

	/**
	 * Only read from storage; this class has no setter for it, and it defaults to true.
	 */
	private boolean travelHasHighlightedOptions;
    private boolean travelUseCurrentLocation;
    private Location travelSearchLocation = null;
    private String travelSearchString;

    private boolean odoAdviceShown;

	private final Logger log = Logger.getLogger(this.getClass().toString());
	
	/**
	 * Single shared instance; getInstance creates it once and then always returns it.
	 */
	private static SettingsService instance;
	
	/**
	 * Accepts either an Activity or the Application itself as context; either way the Application
	 * must be a MainApplication, or the cast throws ClassCastException.
	 */
	private SettingsService(Context appContext) {
		settings = appContext.getSharedPreferences(USER_SETTINGS, 0);
		
		PropertyReader propReader = new PropertyReader(appContext);
		MainApplication mainApplication;
		if(appContext instanceof Activity) {
			Activity activity = (Activity) appContext;
			mainApplication = (MainApplication)activity.getApplication();
		} else {
			mainApplication = (MainApplication) appContext;
		}
		// The properties file name comes from the application, so it supplies the favourites
		// limits and defaults.
		Properties defaultFavouritesProperties = propReader.getProperties(mainApplication.getDefaultFavouritesPropertiesFileName());
		
		
		// FAVOURITES
		
		maxFavourites = Integer.parseInt(defaultFavouritesProperties.getProperty(MAX_FAVOURITES));
		// Favourites saved by setFavourites take precedence; the defaultFavourites property is
		// used only when nothing has been saved yet.
		String favStr = settings.getString(FAVOURITES, null);
		if(favStr == null) {
			favStr = defaultFavouritesProperties.getProperty("defaultFavourites");
		}
		favourites = StringUtilities.convertStringToIntegers(favStr);


		// read in the fixed favourites
		String fixedFavStr = defaultFavouritesProperties.getProperty("fixedFavourites");
		// The list is created before the null check, so a missing property still leaves an empty
		// list.
		fixedFavourites = new ArrayList<Integer>();
		if(fixedFavStr != null)
		{
            fixedFavourites.addAll(StringUtilities.convertStringToIntegers(fixedFavStr));
		}



		// FUEL
		
		selectedFuelBrand = settings.getString(SELECTED_FUEL_BRAND, DEFAULT_FUEL_BRAND);
		selectedFuelType = settings.getString(SELECTED_FUEL_TYPE, DEFAULT_FUEL_TYPE);
		fuelSortOrder = settings.getString(SELECTED_FUEL_SORT_ORDER, DEFAULT_FUEL_SORT_ORDER);
		
		// Defaults to true, so on first run fuel, parking and travel all use the current location
		// and their search fields stay null.
		fuelUseCurrentLocation = settings.getBoolean(FUEL_USE_CURRENT_LOCATION, true);
		if(!fuelUseCurrentLocation) {
			// Stored floats are widened to double; the 0 default only applies if the flag was
			// saved as false without coordinates.
			double lat = settings.getFloat(FUEL_SEARCH_LATITUDE, 0);
			double lng = settings.getFloat(FUEL_SEARCH_LONGITUDE, 0);
            // "search" is only the provider label on the rebuilt Location; it carries no fix time
            // or accuracy.
            fuelSearchLocation = new Location("search");
            fuelSearchLocation.setLatitude(lat);
            fuelSearchLocation.setLongitude(lng);
    		// The search string is loaded only in this branch, so it is null whenever the current
    		// location is in use.
    		fuelSearchString = settings.getString(FUEL_SEARCH_STRING, "");
		}
		

		// PARKING
		
		parkingSortOrder = settings.getString(SELECTED_PARKING_SORT_ORDER, DEFAULT_PARKING_SORT_ORDER);
		
		parkingUseCurrentLocation = settings.getBoolean(PARKING_USE_CURRENT_LOCATION, true);
		if(!parkingUseCurrentLocation) {
			double lat = settings.getFloat(PARKING_SEARCH_LATITUDE, 0);
			double lng = settings.getFloat(PARKING_SEARCH_LONGITUDE, 0);
            parkingSearchLocation = new Location("search");
            parkingSearchLocation.setLatitude(lat);
            parkingSearchLocation.setLongitude(lng);
    		parkingSearchString = settings.getString(PARKING_SEARCH_STRING, "");
		}


        // TRAVEL

        travelHasHighlightedOptions = settings.getBoolean(TRAVEL_HAS_HIGHLIGHTED_OPTIONS, true);

        travelUseCurrentLocation = settings.getBoolean(TRAVEL_USE_CURRENT_LOCATION, true);

        if(!travelUseCurrentLocation) {
            double lat = settings.getFloat(TRAVEL_SEARCH_LATITUDE, 0);
            double lng = settings.getFloat(TRAVEL_SEARCH_LONGITUDE, 0);
            travelSearchLocation = new Location("search");
            travelSearchLocation.setLatitude(lat);
            travelSearchLocation.setLongitude(lng);
            travelSearchString = settings.getString(TRAVEL_SEARCH_STRING, "");
        }

        // Defaults to false until setOdoAdviceShown(true) is called.
        odoAdviceShown = settings.getBoolean(ODO_ADVICE_SHOWN, false);

		
	}
	
	/**
	 * The context is used only on the first call; later calls ignore their argument and return the
	 * cached instance.
	 */
	public static SettingsService getInstance(Context appContext) {
		if(instance == null) {
			instance = new SettingsService(appContext);
		}
		return instance;
	}

	
	// FAVOURITES
	
	public void setFavourites(List<Integer> favourites) {
		// Keeps the caller's list itself, so later changes by the caller alter what getFavourites
		// returns but are not saved until setFavourites is called again.
		this.favourites = favourites;		
		
		SharedPreferences.Editor editor = settings.edit();
		// Saved as comma-joined text, e.g. [2, 8, 9, 13] becomes "2,8,9,13", the same form the
		// constructor reads back.
		editor.putString(FAVOURITES,  TextUtils.join(",", favourites));
		// commit writes to disk before returning, so the value survives even if the process ends
		// right after.
		editor.commit();
	}
	
	public List<Integer> getFavourites() {
		// Returns the cached list itself, not a copy.
		return favourites;
	}

	public List<Integer> getFixedFavourites() {
		return fixedFavourites;
	}

	public void setFixedFavourites(List<Integer> fixedFavourites) {
		// Changes memory only; the next start reloads fixed favourites from the properties file.
		this.fixedFavourites = fixedFavourites;
	}

	public int getMaxFavourites() {
		return maxFavourites;
	}

	public void setMaxFavourites(int maxFavourites) {
		// Changes memory only; the next start parses maxFavourites from the properties file again.
		this.maxFavourites = maxFavourites;
	}
	

	// FUEL
	
	public String getSelectedFuelBrand() {
		return selectedFuelBrand;
	}

	public void setSelectedFuelBrand(String selectedFuelBrand) {
		this.selectedFuelBrand = selectedFuelBrand;
		
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(SELECTED_FUEL_BRAND, selectedFuelBrand);
		editor.commit();
	}

	public String getSelectedFuelType() {
		return selectedFuelType;
	}

	public void setSelectedFuelType(String selectedFuelType) {
		this.selectedFuelType = selectedFuelType;
		
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(SELECTED_FUEL_TYPE, selectedFuelType);
		editor.commit();
	}
	
	public String getFuelSortOrder() {
		return fuelSortOrder;
	}

	public void setFuelSortOrder(String sortOrder) {
		this.fuelSortOrder = sortOrder;
		
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(SELECTED_FUEL_SORT_ORDER, sortOrder);
		editor.commit();
	}

	public boolean isFuelUseCurrentLocation() {
		return fuelUseCurrentLocation;
	}

	public void setFuelUseCurrentLocation(boolean useCurrent) {
		// Only the flag changes; the cached search location, search string and stored coordinates
		// are left as they are.
		this.fuelUseCurrentLocation = useCurrent;
		
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(FUEL_USE_CURRENT_LOCATION, useCurrent);
		editor.commit();
	}
	
	public void setFuelSearchLocation(Location location, String fuelSearchString) {
		// Setting a search location also turns current-location mode off, and the flag,
		// coordinates and search string are saved in one commit.
		this.fuelUseCurrentLocation = false;
		this.fuelSearchLocation = location;
		this.fuelSearchString = fuelSearchString;

		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(FUEL_USE_CURRENT_LOCATION, this.fuelUseCurrentLocation);
		// location must be non-null, since its coordinates are read here.
		editor.putFloat(FUEL_SEARCH_LATITUDE, (float) location.getLatitude());
		editor.putFloat(FUEL_SEARCH_LONGITUDE, (float) location.getLongitude());
		editor.putString(FUEL_SEARCH_STRING, fuelSearchString);
		editor.commit();
	}

	public Location getFuelSearchLocation() {
		return fuelSearchLocation;
	}
	
	public String getFuelSearchString() {
		return fuelSearchString;
	}
	

	// PARKING

	public boolean isParkingUseCurrentLocation() {
		return parkingUseCurrentLocation;
	}

	public void setParkingUseCurrentLocation(boolean useCurrent) {
		// Same as the fuel flag: the saved parking coordinates and search string are not cleared.
		this.parkingUseCurrentLocation = useCurrent;
		
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(PARKING_USE_CURRENT_LOCATION, useCurrent);
		editor.commit();
	}
	
	public void setParkingSearchLocation(Location location, String parkingSearchString) {
		// Same pattern as setFuelSearchLocation, keyed to the parking entries.
		this.parkingUseCurrentLocation = false;
		this.parkingSearchLocation = location;
		this.parkingSearchString = parkingSearchString;

		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(PARKING_USE_CURRENT_LOCATION, this.parkingUseCurrentLocation);
		editor.putFloat(PARKING_SEARCH_LATITUDE, (float) location.getLatitude());
		editor.putFloat(PARKING_SEARCH_LONGITUDE, (float) location.getLongitude());
		editor.putString(PARKING_SEARCH_STRING, parkingSearchString);
		editor.commit();
	}

	public Location getParkingSearchLocation() {
		return parkingSearchLocation;
	}
	
	public String getParkingSortOrder() {
		return parkingSortOrder;
	}

	public void setParkingSortOrder(String sortOrder) {
		this.parkingSortOrder = sortOrder;
		
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(SELECTED_PARKING_SORT_ORDER, sortOrder);
		editor.commit();
	}

	public String getParkingSearchString() {
		return parkingSearchString;
	}


    // TRAVEL

    public boolean isTravelUseCurrentLocation() {
        return travelUseCurrentLocation;
    }

    public void setTravelUseCurrentLocation(boolean useCurrent) {
        // Same as the fuel flag: the saved travel coordinates and search string are not cleared.
        this.travelUseCurrentLocation = useCurrent;

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(TRAVEL_USE_CURRENT_LOCATION, useCurrent);
        editor.commit();
    }

    public void setTravelSearchLocation(Location location, String travelSearchString) {
        // Same pattern as setFuelSearchLocation, keyed to the travel entries.
        this.travelUseCurrentLocation = false;
        this.travelSearchLocation = location;
        this.travelSearchString = travelSearchString;

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(TRAVEL_USE_CURRENT_LOCATION, travelUseCurrentLocation);
        editor.putFloat(TRAVEL_SEARCH_LATITUDE, (float) location.getLatitude());
        editor.putFloat(TRAVEL_SEARCH_LONGITUDE, (float) location.getLongitude());
        editor.putString(TRAVEL_SEARCH_STRING, travelSearchString);
        editor.commit();
    }

    public Location getTravelSearchLocation() {
        return travelSearchLocation;
    }

    public String getTravelSearchString() {
        return travelSearchString;
    }

	public boolean isTravelHasHighlightedOptions() { return travelHasHighlightedOptions; }

	// TERMS & CONDITIONS

	public static String getUserSettings()
	{
		// These static accessors expose store key names so other code can read or write those
		// entries directly through getSettings.
		return USER_SETTINGS;
	}

	public static String getSelectedFuelSortOrder()
	{
		return SELECTED_FUEL_SORT_ORDER;
	}

	public static String getTcsAccepted()
	{
		// This class itself never reads or writes the terms-accepted key.
		return TCS_ACCEPTED;
	}

	public SharedPreferences getSettings()
	{
		// Writes made straight through this object skip the cached fields; e.g. a new fuel sort
		// order written here is not returned by getFuelSortOrder until the instance is rebuilt.
		return settings;
	}

    // ODO

    public boolean isOdoAdviceShown() {
        return odoAdviceShown;
    }

    public void setOdoAdviceShown(boolean odoAdviceShown) {
        // Saved immediately, so the flag persists across restarts.
        this.odoAdviceShown = odoAdviceShown;

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(ODO_ADVICE_SHOWN, odoAdviceShown);
        editor.commit();
    }
}
