/*
 * Settings page where the user checks which navigation items appear as favourites. onCreateView
 * fills a multi-choice list from the navigation item provider and pre-checks the stored and fixed
 * favourites. On each tap it keeps at most getMaxFavourites items checked, stops fixed favourites
 * from being unchecked, and reports the tap as an analytics event. Nothing is stored while the
 * user taps; the updateSettings override reads the checked positions and saves the non-fixed ones
 * through SettingsService.
 */
package com.zendania.cm;

import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zendania.android.navigation.NavigationSelectionItem;
import com.zendania.cm.configuration.FavouritesListAdapter;
import com.zendania.cm.configuration.SettingsService;

import java.util.ArrayList;
import java.util.List;

public class FavouritesSettingsFragment extends SettingsFragment {

	/**
	 * Analytics event category for every favourites tap; the ACTION_ and LABEL_ constants below
	 * supply each event's action and label.
	 */
	public static final String CATEGORY_FAVOURITES_MENU = "FavouritesMenu";
	public static final String ACTION_ROADSIDE_HELP = "RoadsideHelp";
	public static final String ACTION_CAR_DETAILS = "CarDetails";
	public static final String ACTION_CAR_HEALTH = "CarHealth";
	public static final String ACTION_DRIVE_LOG = "DriveLog";
	public static final String ACTION_ECO_DRIVE = "EcoDrive";
	public static final String ACTION_LIVE_FUEL = "LiveFuel";
	public static final String ACTION_LIVE_PARKING = "LiveParking";
	public static final String ACTION_PARKING_BUDDY = "ParkingBuddy";
	public static final String ACTION_DISCOUNTS = "Discounts";
	public static final String ACTION_AUTO_CARE = "AutoCare";
	public static final String ACTION_RACV_SHOPS = "RACVShops";
	public static final String ACTION_HERE_2_THERE = "Here2There";
	public static final String ACTION_TRAVEL_INFO = "TravelInfo";
	public static final String ACTION_MY_TRIPS = "MyTrips";
	public static final String ACTION_WEATHER="Weather";
	public static final String ACTION_CHECK_IN = "CheckIn";

	public static final String LABEL_FAVOURITES_MENU_ROADSIDE_HELP = "FavouritesMenu_RoadsideHelp";
	public static final String LABEL_FAVOURITES_MENU_CAR_DETAILS = "FavouritesMenu_CarDetails";
	public static final String LABEL_FAVOURITES_MENU_CAR_HEALTH = "FavouritesMenu_CarHealth";
	public static final String LABEL_FAVOURITES_MENU_DRIVE_LOG = "FavouritesMenu_DriveLog";
	public static final String LABEL_FAVOURITES_MENU_ECO_DRIVE = "FavouritesMenu_EcoDrive";
	public static final String LABEL_FAVOURITES_MENU_LIVE_FUEL = "FavouritesMenu_LiveFuel";
	public static final String LABEL_FAVOURITES_MENU_LIVE_PARKING = "FavouritesMenu_LiveParking";
	public static final String LABEL_FAVOURITES_MENU_PARKING_BUDDY = "FavouritesMenu_ParkingBuddy";
	public static final String LABEL_FAVOURITES_MENU_DISCOUNTS = "FavouritesMenu_Discounts";
	public static final String LABEL_FAVOURITES_MENU_AUTO_CARE = "FavouritesMenu_AutoCare";
	public static final String LABEL_FAVOURITES_MENU_RACV_SHOPS = "FavouritesMenu_RACVShops";
	public static final String LABEL_FAVOURITES_MENU_HERE_2_THERE ="FavouritesMenu_Here2There";
	public static final String LABEL_FAVOURITES_MENU_TRAVEL_INFO = "FavouritesMenu_TravelInfo";
	public static final String LABEL_FAVOURITES_MENU_MY_TRIPS = "FavouritesMenu_MyTrips";
	public static final String LABEL_FAVOURITES_MENU_WEATHER="FavouritesMenu_Weather";
	public static final String LABEL_FAVOURITES_MENU_CHECK_IN="FavouritesMenu_CheckIn";

	private ListView favouritesList;
	/**
	 * Keyed by navigation item id, with list positions equal to indexes in this array, so
	 * valueAt(position) and indexOfKey(id) translate between rows and ids.
	 */
	private SparseArray<NavigationSelectionItem> favourites;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records one screen view each time the fragment is created.
		Tracker t = (((MainApplication) getActivity()
				.getApplication()).getGlobalTracker());
		t.setScreenName("SettingsFavourites_MainScreen");
		t.send(new HitBuilders.AppViewBuilder().build());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.favourites_list,
				container, false);

		favouritesList = (ListView) view.findViewById(R.id.favourites_list);
		// Multiple choice lets the ListView hold the check state that updateFavouritesSelection
		// later reads.
		favouritesList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		final SettingsService settings = SettingsService.getInstance(getActivity());
		MainApplication app = (MainApplication) getActivity().getApplication();
		// The adapter and the list's check state both index into this same array.
		favourites = app.getNavigationItemProvider(getActivity())
				.getSelectableNavigationItemsNoMatterEnable();

		// makes a selection list that shows what items are selectable and what
		// items are not
		final FavouritesListAdapter adapter = new FavouritesListAdapter(
				getActivity(), favourites, settings);

		favouritesList.setAdapter(adapter);

		// Stored and fixed favourites are both pre-checked; checking a row that is already checked
		// changes nothing, so an id in both lists is harmless.
		List<Integer> favs = new ArrayList<Integer>();
		favs.addAll(settings.getFavourites());
		favs.addAll(settings.getFixedFavourites());

		// set user faves
		for (int i = 0; i < favs.size(); i++) {
			int id = favs.get(i);
			// SparseArray.indexOfKey returns a negative number for an id that is not in
			// favourites.
			favouritesList.setItemChecked(favourites.indexOfKey(id), true);
		}

		
		favouritesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Allow only the maximum number of favourites to be checked.
				int checked = favouritesList.getCheckedItemCount();

				int position=favouritesList.getPositionForView(view);
				String selectedItem = favourites.valueAt(position).getLabel();
				
				addGoogleAnalyticsEvents(selectedItem);
				// Undo a check over the limit; fixed favourites stay checked
				if (favouritesList.getCheckedItemPositions().get(position)) {
					if (checked > settings.getMaxFavourites()) {
						favouritesList.setItemChecked(position, false);
					}
				} else if (!favouritesList.getCheckedItemPositions()
						.get(position)) {
					if (settings.getFixedFavourites().contains(
							favourites.valueAt(position).getId())) {
						favouritesList.setItemChecked(position, true);
					}
				}
				// Redraws the rows so the adapter shows the corrected check state.
				adapter.notifyDataSetChanged();

			}
		});

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		setUserVisibleHint(true);
	}

	/**
	 * Walks every list position and keeps the ids of checked items that are not fixed; fixed ones
	 * are left out because onCreateView restores them from getFixedFavourites. Example: if rows 0
	 * and 3 are checked and row 3 is fixed, only row 0's id is saved.
	 */
	private void updateFavouritesSelection() {

		SettingsService settingsService = SettingsService
				.getInstance(getActivity());

		SparseBooleanArray checked = favouritesList.getCheckedItemPositions();

		List<Integer> favs = new ArrayList<Integer>();

		for (int index = 0; index < favourites.size(); index++) {
			// SparseBooleanArray.get returns false for positions that were never checked.
			boolean isChecked = checked.get(index);
			if (isChecked) {

				NavigationSelectionItem favItem = favourites.valueAt(index);

				if (!settingsService.getFixedFavourites().contains(
						favItem.getId())) {
					favs.add(favItem.getId());
				}

			}
		}

		// Save the selected, non-fixed favourites
		SettingsService.getInstance(getActivity()).setFavourites(favs);
	}

	@Override
	public void updateSettings() {
		// This is the only place the checked favourites are saved; taps in the list change only
		// the on-screen state.
		updateFavouritesSelection();
	}
	
	private void addGoogleAnalyticsEvents(String selectedItem) {
		// Compares the tapped item's label with localized titles, and a label that matches none
		// sends no event. If two titles resolve to the same text, the first branch wins.
		if(selectedItem.equals(getString(R.string.era_title))){
			trackWithGoogleAnalytics(CATEGORY_FAVOURITES_MENU, ACTION_ROADSIDE_HELP, LABEL_FAVOURITES_MENU_ROADSIDE_HELP);
		}else if(selectedItem.equals(getString(R.string.car_details_title))){
			trackWithGoogleAnalytics(CATEGORY_FAVOURITES_MENU, ACTION_CAR_DETAILS, LABEL_FAVOURITES_MENU_CAR_DETAILS);
		}else if(selectedItem.equals(getString(R.string.car_health_title))){
			trackWithGoogleAnalytics(CATEGORY_FAVOURITES_MENU, ACTION_CAR_HEALTH, LABEL_FAVOURITES_MENU_CAR_HEALTH);
		}else if(selectedItem.equals(getString(R.string.drive_log_title))){
			trackWithGoogleAnalytics(CATEGORY_FAVOURITES_MENU, ACTION_DRIVE_LOG, LABEL_FAVOURITES_MENU_DRIVE_LOG);
		}else if(selectedItem.equals(getString(R.string.eco_drive_title))){
			trackWithGoogleAnalytics(CATEGORY_FAVOURITES_MENU, ACTION_ECO_DRIVE, LABEL_FAVOURITES_MENU_ECO_DRIVE);
		}else if(selectedItem.equals(getString(R.string.live_fuel_title))){
			trackWithGoogleAnalytics(CATEGORY_FAVOURITES_MENU, ACTION_LIVE_FUEL, LABEL_FAVOURITES_MENU_LIVE_FUEL);
		}else if(selectedItem.equals(getString(R.string.live_parking_title))){
			trackWithGoogleAnalytics(CATEGORY_FAVOURITES_MENU, ACTION_LIVE_PARKING, LABEL_FAVOURITES_MENU_LIVE_PARKING);
		}else if(selectedItem.equals(getString(R.string.parking_buddy_title))){
			trackWithGoogleAnalytics(CATEGORY_FAVOURITES_MENU, ACTION_PARKING_BUDDY, LABEL_FAVOURITES_MENU_PARKING_BUDDY);
		}else if(selectedItem.equals(getString(R.string.discounts_title))){
			trackWithGoogleAnalytics(CATEGORY_FAVOURITES_MENU, ACTION_DISCOUNTS, LABEL_FAVOURITES_MENU_DISCOUNTS);
		}else if(selectedItem.equals(getString(R.string.auto_care_title))){
			trackWithGoogleAnalytics(CATEGORY_FAVOURITES_MENU, ACTION_AUTO_CARE, LABEL_FAVOURITES_MENU_AUTO_CARE);
		}else if(selectedItem.equals(getString(R.string.shops_title))){
			trackWithGoogleAnalytics(CATEGORY_FAVOURITES_MENU, ACTION_RACV_SHOPS, LABEL_FAVOURITES_MENU_RACV_SHOPS);
		}else if(selectedItem.equals(getString(R.string.here_to_there_title))){
			trackWithGoogleAnalytics(CATEGORY_FAVOURITES_MENU, ACTION_HERE_2_THERE, LABEL_FAVOURITES_MENU_HERE_2_THERE);
		}else if(selectedItem.equals(getString(R.string.travel_info_title))){
			trackWithGoogleAnalytics(CATEGORY_FAVOURITES_MENU, ACTION_TRAVEL_INFO, LABEL_FAVOURITES_MENU_TRAVEL_INFO);
		}else if(selectedItem.equals(getString(R.string.my_trips_title))){
			trackWithGoogleAnalytics(CATEGORY_FAVOURITES_MENU, ACTION_MY_TRIPS, LABEL_FAVOURITES_MENU_MY_TRIPS);
		}else if(selectedItem.equals(getString(R.string.weather_title))){
			trackWithGoogleAnalytics(CATEGORY_FAVOURITES_MENU, ACTION_WEATHER, LABEL_FAVOURITES_MENU_WEATHER);
		}else if(selectedItem.equals(getString(R.string.check_in_title))){
			trackWithGoogleAnalytics(CATEGORY_FAVOURITES_MENU, ACTION_CHECK_IN, LABEL_FAVOURITES_MENU_CHECK_IN);
		}
	}
	
	/**
	 * Sends one event hit on the application's shared tracker, the same tracker used for the
	 * screen view in onCreate.
	 */
	private void trackWithGoogleAnalytics(String category, String action, String label){
		Tracker t = (((MainApplication) getActivity()
				.getApplication()).getGlobalTracker());
		t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
	}
}
