/*
 * Maps a side-menu position to the content Fragment for the main activity, and may start some
 * other screen on the way. createFragment looks up the NavigationItem at that position and reads
 * the app name of enabled selection items. Four names start something outside the factory: the
 * discounts app, two browser links and a Facebook check-in. ParkingBuddy is built directly, and
 * any other name is looked up in AppMappings and built by reflection. Each path first sends a
 * Google Analytics event through the application's global tracker, which needs a non-null
 * activity.
 */
package com.zendania.cm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zendania.android.navigation.NavigationItem;
import com.zendania.android.navigation.NavigationSelectionItem;
import com.zendania.cm.configuration.AppMappings;
import com.zendania.cm.discounts.DiscountsAppLauncher;
import com.zendania.cm.facebook.FacebookNative;
import com.zendania.cm.parkingbuddy.ParkingBuddyFragment;

import java.lang.reflect.Constructor;

/**
 * Responsible for creating and selecting the appropriate Fragment for loading in the main content
 * of the main activity.
 */
public class FragmentFactory implements FragmentProvider {

    /**
     * Used to start intents and launchers, and to reach MainApplication for the analytics tracker
     * and the default fragment.
     */
    protected Activity activity;
    /**
     * Indexed directly by the position given to createFragment, so it must line up with the menu's
     * order.
     */
    protected NavigationItem[] menuItems;
    /**
     * Holds the last ParkingBuddyFragment that createFragment made; it stays null until that menu
     * item is chosen.
     */
    protected ParkingBuddyFragment parkingBuddyFragment = null;

    //Google Analytics actions
    public static final String ACTION_ECO_DRIVE = "EcoDrive";
    public static final String ACTION_DRIVE_LOG = "DriveLog";
    public static final String ACTION_CAR_DETAILS = "CarDetails";
    public static final String ACTION_CAR_HEALTH = "CarHealth";
    public static final String ACTION_MY_TRIPS = "MyTrips";
    public static final String ACTION_HERE_2_THERE = "Here2There";
    public static final String ACTION_LIVE_FUEL = "LiveFuel";
    public static final String ACTION_LIVE_PARKING = "LiveParking";
    public static final String ACTION_WEATHER = "Weather";
    public static final String ACTION_TRAVEL_INFO = "TravelInfo";
    public static final String ACTION_CHECK_IN = "CheckIn";
    public static final String ACTION_PARKING_BUDDY = "ParkingBuddy";
    public static final String ACTION_DISCOUNTS = "Discounts";
    public static final String ACTION_AUTO_CARE = "AutoCare";
    public static final String ACTION_RACV_SHOPS = "RACVShops";
    public static final String ACTION_ROADSIDE_HELP = "RoadsideHelp";

    //Google Analytics category and labels
    public static final String CATEGORY_SIDE_MENU = "SideMenu";

    /**
     * Each label is "SideMenu_" followed by its action value, and it is sent together with
     * CATEGORY_SIDE_MENU.
     */
    public static final String LABEL_SIDE_MENU_ECO_DRIVE = "SideMenu_EcoDrive";
    public static final String LABEL_SIDE_MENU_DRIVE_LOG = "SideMenu_DriveLog";
    public static final String LABEL_SIDE_MENU_CAR_DETAILS = "SideMenu_CarDetails";
    public static final String LABEL_SIDE_MENU_CAR_HEALTH = "SideMenu_CarHealth";
    public static final String LABEL_SIDE_MENU_MY_TRIPS = "SideMenu_MyTrips";
    public static final String LABEL_SIDE_MENU_HERE_2_THERE = "SideMenu_Here2There";
    public static final String LABEL_SIDE_MENU_LIVE_FUEL = "SideMenu_LiveFuel";
    public static final String LABEL_SIDE_MENU_LIVE_PARKING = "SideMenu_LiveParking";
    public static final String LABEL_SIDE_MENU_WEATHER = "SideMenu_Weather";
    public static final String LABEL_SIDE_MENU_TRAVEL_INFO = "SideMenu_TravelInfo";
    public static final String LABEL_SIDE_MENU_CHECK_IN = "SideMenu_CheckIn";
    public static final String LABEL_SIDE_MENU_PARKING_BUDDY = "SideMenu_ParkingBuddy";
    public static final String LABEL_SIDE_MENU_DISCOUNTS = "SideMenu_Discounts";
    public static final String LABEL_SIDE_MENU_AUTO_CARE= "SideMenu_AutoCare";
    public static final String LABEL_SIDE_MENU_RACV_SHOPS= "SideMenu_RACVShops";
    public static final String LABEL_SIDE_MENU_ROADSIDE_HELP= "SideMenu_RoadsideHelp";

    /**
     * Keeps references to the given activity and array without copying them.
     */
    public FragmentFactory(Activity activity, NavigationItem[] menuItems) {
        this.activity = activity;
        this.menuItems = menuItems;
    }

    /**
     * Returns null when the item is null, is not a NavigationSelectionItem, starts an outside
     * screen (types 0 to 3) or fails to build by reflection; a disabled item gets the
     * application's default fragment instead.
     */
    @Override
    public Fragment createFragment(int position) {
        Fragment fragment = null;
        // A position outside the array throws ArrayIndexOutOfBoundsException before any check
        // runs.
        NavigationItem navItem = menuItems[position];

        if(navItem!=null && navItem instanceof NavigationSelectionItem) {
            if (navItem.isEnabled()) {
                String appName = ((NavigationSelectionItem) navItem).getAppName();

                // -1 means the name matched none of the special cases, so the second switch takes
                // its default, reflective branch.
                int fragmentType = -1;

                // Matches exact strings, including the space in "Auto Care"; a null app name would
                // throw NullPointerException here, because Java switches on String call hashCode.
                switch (appName) {
                    case "Discounts" :
                        fragmentType = 0;
                        break;
                    case "Auto Care" :
                        fragmentType = 1;
                        break;
                    case "Shops" :
                        fragmentType = 2;
                        break;
                    case "CheckIn" :
                        fragmentType = 3;
                        break;
                    case "ParkingBuddy":
                        fragmentType = 4;
                    default:
                        break;
                }
                // Types 0 to 3 start an app, a browser or a check-in and leave fragment null, so
                // the caller gets no content fragment for them.
                switch (fragmentType) {
                    case 0:
                        //discounts
                        trackWithGoogleAnalytics(CATEGORY_SIDE_MENU, ACTION_DISCOUNTS, LABEL_SIDE_MENU_DISCOUNTS);
                        // The launcher receives the activity; this path returns null.
                        DiscountsAppLauncher.launchApp(activity);
                        break;
                    case 1:
                        trackWithGoogleAnalytics(CATEGORY_SIDE_MENU, ACTION_AUTO_CARE, LABEL_SIDE_MENU_AUTO_CARE);
                        // Analytics has already been sent by this point; the guard only stops
                        // startActivity on a null or finishing activity.
                        if (activity != null && !activity.isFinishing()) {
                            // The target URL comes from a string resource, so it can change
                            // without touching this code.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.navigation_provider_auto_care_link)));
                            activity.startActivity(browserIntent);
                        }
                        break;
                    case 2:
                        trackWithGoogleAnalytics(CATEGORY_SIDE_MENU, ACTION_RACV_SHOPS, LABEL_SIDE_MENU_RACV_SHOPS);
                        if (activity != null && !activity.isFinishing()) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.navigation_provider_shops_link)));
                            activity.startActivity(browserIntent);
                        }
                        break;
                    case 3:
                        //Facebook check in
                        trackWithGoogleAnalytics(CATEGORY_SIDE_MENU, ACTION_CHECK_IN, LABEL_SIDE_MENU_CHECK_IN);
                        // This path also returns null after handing the activity to the check-in
                        // helper.
                        FacebookNative.checkIn(activity);
                        break;
                    case 4:
                        //parking buddy fragment
                        trackWithGoogleAnalytics(CATEGORY_SIDE_MENU, ACTION_PARKING_BUDDY, LABEL_SIDE_MENU_PARKING_BUDDY);
                        // A new instance is built on every selection, and it replaces the
                        // reference that getParkingBuddyFragment returns.
                        parkingBuddyFragment = new ParkingBuddyFragment();
                        fragment = parkingBuddyFragment;
                        break;
                    default:
                        try {
                            // The event is sent before the class lookup, so it is recorded even
                            // when construction below fails; names with no case in
                            // addGoogleAnalyticsEvents send nothing.
                            addGoogleAnalyticsEvents(appName);
                            Class<?> appClass = AppMappings.getAppClassForName(appName);
                            // The mapped class needs a public no-argument constructor; otherwise
                            // NoSuchMethodException is caught below.
                            Constructor<?> ctor = appClass.getConstructor();
                            fragment = (Fragment) ctor.newInstance();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            } else {
                // Disabled items don't fail: they fall back to whatever default fragment the
                // application supplies.
                MainApplication application = (MainApplication) activity.getApplication();
                fragment = application.getDefaultFragment();
            }
        }
        return fragment;
    }

    protected Activity getActivity() {
        return activity;
    }

    protected NavigationItem[] getMenuItems() {
        return menuItems;
    }

    /**
     * Returns null until a ParkingBuddy item has been selected, and afterwards only the latest
     * instance.
     */
    public ParkingBuddyFragment getParkingBuddyFragment(){
        return parkingBuddyFragment;
    }

    /**
     * Chooses the analytics event for apps built by reflection; for example, "Weather" sends
     * category SideMenu, action Weather, label SideMenu_Weather.
     */
    private void addGoogleAnalyticsEvents(String appName){

        switch (appName){
            case "ERA":
                trackWithGoogleAnalytics(CATEGORY_SIDE_MENU, ACTION_ROADSIDE_HELP, LABEL_SIDE_MENU_ROADSIDE_HELP);
                break;
            case "EcoDrive":
                trackWithGoogleAnalytics(CATEGORY_SIDE_MENU, ACTION_ECO_DRIVE, LABEL_SIDE_MENU_ECO_DRIVE);
                break;
            case "DriveLog":
                trackWithGoogleAnalytics(CATEGORY_SIDE_MENU, ACTION_DRIVE_LOG, LABEL_SIDE_MENU_DRIVE_LOG);
                break;
            case "CarDetails":
                trackWithGoogleAnalytics(CATEGORY_SIDE_MENU, ACTION_CAR_DETAILS, LABEL_SIDE_MENU_CAR_DETAILS);
                break;
            case "CarHealth":
                trackWithGoogleAnalytics(CATEGORY_SIDE_MENU, ACTION_CAR_HEALTH, LABEL_SIDE_MENU_CAR_HEALTH);
                break;
            case "MyTrips":
                trackWithGoogleAnalytics(CATEGORY_SIDE_MENU, ACTION_MY_TRIPS, LABEL_SIDE_MENU_MY_TRIPS);
                break;
            case "Here2There":
                trackWithGoogleAnalytics(CATEGORY_SIDE_MENU, ACTION_HERE_2_THERE, LABEL_SIDE_MENU_HERE_2_THERE);
                break;
            case "LiveFuel":
                trackWithGoogleAnalytics(CATEGORY_SIDE_MENU, ACTION_LIVE_FUEL, LABEL_SIDE_MENU_LIVE_FUEL);
                break;
            case "LiveParking":
                trackWithGoogleAnalytics(CATEGORY_SIDE_MENU, ACTION_LIVE_PARKING, LABEL_SIDE_MENU_LIVE_PARKING);
                break;
            case "Weather":
                trackWithGoogleAnalytics(CATEGORY_SIDE_MENU, ACTION_WEATHER, LABEL_SIDE_MENU_WEATHER);
                break;
            case "TravelInfo":
                trackWithGoogleAnalytics(CATEGORY_SIDE_MENU, ACTION_TRAVEL_INFO, LABEL_SIDE_MENU_TRAVEL_INFO);
                break;
            //Facebook check in
            case "CheckIn":
                trackWithGoogleAnalytics(CATEGORY_SIDE_MENU, ACTION_CHECK_IN, LABEL_SIDE_MENU_CHECK_IN);
                break;
            //parking buddy fragment
            case "ParkingBuddy":
                trackWithGoogleAnalytics(CATEGORY_SIDE_MENU, ACTION_PARKING_BUDDY, LABEL_SIDE_MENU_PARKING_BUDDY);
                break;
            //discounts
            case "Discounts":
                trackWithGoogleAnalytics(CATEGORY_SIDE_MENU, ACTION_DISCOUNTS, LABEL_SIDE_MENU_DISCOUNTS);
                break;
            default:
                break;
        }
    }

    /**
     * Builds one event hit from the three strings and sends it through the tracker held by
     * MainApplication; the activity must be non-null and its application must be a
     * MainApplication.
     */
    private void trackWithGoogleAnalytics(String category, String action, String label){
        Tracker t = ((MainApplication)getActivity().getApplication()).getGlobalTracker();
        t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }
}
