/*
 * Builds the navigation menu: a fixed, ordered array of section headers and app entries, plus two
 * id-keyed views of the entries that allow shortcuts, one of them limited to enabled items. One
 * shared instance holds all three. setRefreshNeeded only sets a flag, and the next getter call
 * rebuilds everything from string resources through the stored context. getPositionOfAppItem reads
 * the enabled view directly without checking that flag.
 */
package com.zendania.cm.configuration;

import android.content.Context;
import android.util.SparseArray;

import com.zendania.android.navigation.NavigationItem;
import com.zendania.android.navigation.NavigationSection;
import com.zendania.android.navigation.NavigationSelectionItem;
import com.zendania.cm.R;

public class DefaultNavigationItemProvider implements NavigationItemProvider {

	private NavigationItem[] allItems;
	private SparseArray<NavigationSelectionItem> selectableItems;
	private SparseArray<NavigationSelectionItem> selectableItemsNoMatterEnable;

	/**
	 * Process-wide single instance. The context passed to the first getInstance call is kept and
	 * used for every later rebuild.
	 */
	private static DefaultNavigationItemProvider instance;
	private Context context;
	private boolean refreshNeeded = false;

	private DefaultNavigationItemProvider(Context context)
	{
		this.context = context;
		configureItems(context);
	}

	/**
	 * Not synchronized. Once the instance exists, the context argument of later calls is ignored.
	 */
	public static DefaultNavigationItemProvider getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new DefaultNavigationItemProvider(context);
		}
		return instance;
	}

	@Override
	public NavigationItem[] getAllNavigationItems()
	{
		if(refreshNeeded)
		{
			configureItems(context);
		}
		return allItems;
	}

	@Override
	public SparseArray<NavigationSelectionItem> getSelectableNavigationItems() {
		if(refreshNeeded)
		{
			configureItems(context);
		}
		return selectableItems;
	}

	@Override
	public SparseArray<NavigationSelectionItem> getSelectableNavigationItemsNoMatterEnable() {
		if(refreshNeeded)
		{
			configureItems(context);
		}
		return selectableItemsNoMatterEnable;
	}

	@Override
	public void setRefreshNeeded() {
		refreshNeeded = true;		
	}

	private void configureItems(Context context)
	{
		// Ids 0 to 17 are assigned in array order, so each id equals the item's index in allItems.
		// The same ids become the SparseArray keys below. App names come from AppMappings
		// constants, which tie each entry to its fragment class.
		allItems = new NavigationItem[] {
				NavigationSelectionItem.create(0, AppMappings.MAIN_APP, context.getString(R.string.home_title), "home_icon", true, true, context, false),
				NavigationSection.create(1, context.getString(R.string.my_car_header)),
				NavigationSelectionItem.create(2, AppMappings.ERA_APP, context.getString(R.string.era_title), "era_icon", true, true, context),
				NavigationSelectionItem.create(3, AppMappings.CAR_DETAILS_APP, context.getString(R.string.car_details_title), "my_car_icon", true, true, context),
				NavigationSelectionItem.create(4, AppMappings.CAR_HEALTH_APP, context.getString(R.string.car_health_title), "car_health_icon", true, true, context),
				NavigationSelectionItem.create(5, AppMappings.DRIVE_LOG_APP, context.getString(R.string.drive_log_title), "drive_log_icon", true, true, context),
				NavigationSelectionItem.create(6, AppMappings.ECO_DRIVE_APP, context.getString(R.string.eco_drive_title), "eco_drive_icon", true, true, context),
				NavigationSection.create(7, context.getString(R.string.find_for_me_header)),
				NavigationSelectionItem.create(8, AppMappings.LIVE_FUEL_APP, context.getString(R.string.live_fuel_title), "fuel_icon", true, true, context),
				NavigationSelectionItem.create(9, AppMappings.LIVE_PARKING_APP, context.getString(R.string.live_parking_title), "parking_icon", true, true, context),
				NavigationSelectionItem.create(10, AppMappings.PARKING_BUDDY_APP, context.getString(R.string.parking_buddy_title), "parking_buddy_icon", true, true, context),
				NavigationSelectionItem.create(11, AppMappings.DISCOUNTS_APP, context.getString(R.string.discounts_title), "discount_icon", true, false, context),
				NavigationSection.create(12, context.getString(R.string.drive_tourism_header)),
				NavigationSelectionItem.create(13, AppMappings.HERE_2_THERE_APP, context.getString(R.string.here_to_there_title), "here_to_there_icon", true, true, context),
				NavigationSelectionItem.create(14, AppMappings.TRAVEL_INFO_APP, context.getString(R.string.travel_info_title), "travel_icon", true, true, context),
				NavigationSelectionItem.create(15, AppMappings.MY_TRIPS_APP, context.getString(R.string.my_trips_title), "my_trip_icon", true, true, context),
				NavigationSelectionItem.create(16, AppMappings.WEATHER_APP, context.getString(R.string.weather_title), "weather_icon", true, true, context),
				NavigationSelectionItem.create(17, AppMappings.CHECK_IN_APP, context.getString(R.string.check_in_title), "check_in_icon", true, false, context)
		};

		// Each rebuild creates fresh arrays, so arrays returned earlier keep their old contents.
		selectableItems = new SparseArray<NavigationSelectionItem>();
		selectableItemsNoMatterEnable = new SparseArray<NavigationSelectionItem>();

		for(int i = 0; i < allItems.length; i++)
		{
			NavigationItem item = allItems[i];
			// Section headers are not NavigationSelectionItem instances and are skipped. Of the
			// remaining entries, only those reporting isCanHaveShortCut go into either array;
			// enabled ones go into both.
			if(item instanceof NavigationSelectionItem && ((NavigationSelectionItem)item).isCanHaveShortCut())
			{
				if(item.isEnabled()){
					selectableItems.put(item.getId(), (NavigationSelectionItem)item);
				}
				selectableItemsNoMatterEnable.put(item.getId(), (NavigationSelectionItem)item);
			}
		}
		// The flag is cleared only at the end, so each setRefreshNeeded call causes exactly one
		// rebuild.
		refreshNeeded = false;
	}
	
	@Override
	public int getPositionOfAppItem(String appName){
		// Searches the SparseArray in ascending id order and returns the key, not the loop index.
		// If the enabled set held ids 2, 4 and 5, CAR_HEALTH_APP would match at loop index 1 and
		// the method would return 4. It returns -1 for a name that is disabled, cannot have a
		// shortcut, or is absent.
		for(int i = 0; i < selectableItems.size(); i++){
			NavigationSelectionItem item = selectableItems.valueAt(i);
			if(item.getAppName().equals(appName)){
				return selectableItems.keyAt(i);
			}
			
		}
		return -1;
	}

}
