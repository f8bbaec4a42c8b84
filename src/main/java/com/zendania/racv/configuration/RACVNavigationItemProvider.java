/*
 * Builds the drawer's item list once per process and gives every caller the same array and maps
 * until setRefreshNeeded marks them stale. configureItems fills allItems, then derives two
 * id-keyed maps from it, both holding only selection items allowed a shortcut and split by whether
 * they are enabled; sections never enter either map. Each getter rebuilds first when the flag is
 * set, using the context kept from the first getInstance call, and configureItems clears the flag
 * as its last step.
 */
package com.zendania.racv.configuration;

import android.content.Context;
import android.util.SparseArray;

import com.zendania.android.navigation.NavigationItem;
import com.zendania.android.navigation.NavigationSection;
import com.zendania.android.navigation.NavigationSelectionItem;
import com.zendania.cm.R;
import com.zendania.cm.configuration.AppMappings;
import com.zendania.cm.configuration.NavigationItemProvider;

/**
 * RACV drawer entries: the default entries plus Auto Care and Shops. Each id equals its array index.
 */
public class RACVNavigationItemProvider implements NavigationItemProvider {

	/**
	 * Drawer contents in order, sections and selection items mixed; a rebuild assigns a new array,
	 * so an array a caller already holds keeps the old items.
	 */
	private NavigationItem[] allItems;
	/**
	 * Enabled shortcut-capable items keyed by id; always a subset of
	 * selectableItemsNoMatterEnable.
	 */
	private SparseArray<NavigationSelectionItem> selectableItems;
	private SparseArray<NavigationSelectionItem> selectableItemsNoMatterEnable;

	/**
	 * Set by the first getInstance call; the context passed then is kept for every later rebuild.
	 */
	private static RACVNavigationItemProvider instance;
	private Context context;
	private boolean refreshNeeded = false;

	private RACVNavigationItemProvider(Context context)
	{
		this.context = context;
		configureItems(context);
	}

	/**
	 * Later calls return the existing instance and ignore their context argument.
	 */
	public static RACVNavigationItemProvider getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new RACVNavigationItemProvider(context);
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

	/**
	 * Only marks the data stale; the rebuild, which re-reads every label string from the kept
	 * context, waits for the next getter call or getPositionOfAppItem.
	 */
	@Override
	public void setRefreshNeeded() {
		refreshNeeded = true;
	}

	private void configureItems(Context context)
	{
		// Auto Care and Shops are built first so that setIcon can give them a drawable resource
		// before they go into the array as ids 18 and 19.
		NavigationSelectionItem autoCare = NavigationSelectionItem.create(18, AppMappings.AUTO_CARE_LINK, context.getString(R.string.auto_care_title), "auto_care_icon", true, false, context);
		autoCare.setIcon(R.drawable.carecar_icon);
		NavigationSelectionItem shops = NavigationSelectionItem.create(19, AppMappings.SHOPS_LINK, context.getString(R.string.shops_title), "shops_search_icon", true, false, context);
		shops.setIcon(R.drawable.shopping_icon);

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
				NavigationSelectionItem.create(17, AppMappings.CHECK_IN_APP, context.getString(R.string.check_in_title), "check_in_icon", true, false, context),
				autoCare,
				shops
		};

		selectableItems = new SparseArray<NavigationSelectionItem>();
		selectableItemsNoMatterEnable = new SparseArray<NavigationSelectionItem>();

		// Walks the array in order; SparseArray.put would replace an entry on a duplicate id, but
		// here the ids are the distinct indices 0 to 19. Discounts (id 11), for example, goes into
		// both maps only if isCanHaveShortCut is true, and into selectableItems only if isEnabled
		// is also true.
		for(int i = 0; i < allItems.length; i++)
		{
			NavigationItem item = allItems[i];
			if(item instanceof NavigationSelectionItem && ((NavigationSelectionItem)item).isCanHaveShortCut())
			{
				if(item.isEnabled()){
					selectableItems.put(item.getId(), (NavigationSelectionItem)item);
				}
				selectableItemsNoMatterEnable.put(item.getId(), (NavigationSelectionItem)item);
			}
		}
		// Cleared only after the array and both maps have been replaced; if anything above throws,
		// the flag keeps its previous value.
		refreshNeeded = false;
	}

	/**
	 * Returns the index of the first selection item whose app name equals appName, which is also
	 * its id, or -1 when none matches; sections are skipped, and a null appName throws because
	 * equals is called on it.
	 */
	@Override
	public int getPositionOfAppItem(String appName){
		NavigationItem[] items = getAllNavigationItems();
		for(int i = 0; i < items.length; i++){
			NavigationItem item = items[i];
			if(item instanceof NavigationSelectionItem && appName.equals(((NavigationSelectionItem)item).getAppName())){
				return i;
			}
		}
		return -1;
	}

}
