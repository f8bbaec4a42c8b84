/*
 * A navigation menu entry that holds an id, app name, label, icon resource ids, an enabled flag,
 * action-bar, shortcut and notification flags, and a count. Instances come only from the static
 * create overloads, which chain down to the nine-argument one. That overload turns the icon name
 * into drawable resource ids through the given Context. getType always reports the constant 1, so
 * code that walks a list of NavigationItem can tell this kind of entry apart.
 */
package com.zendania.android.navigation;

import android.content.Context;

import com.zendania.android.ui.utils.ThemeUtilities;

public class NavigationSelectionItem implements NavigationItem {

    /**
     * Value returned by getType for every instance of this class.
     */
    public static final int ITEM_TYPE = 1;

    private int id;
    private int icon;
    private int largeIcon;
    private String label;
    private String appName;
    private boolean enabled;
    
    private boolean updateActionBarTitleAndIcon;
    private boolean canHaveShortCut;
    private boolean canHaveNotification;
    /**
     * Not set by any create overload, so it stays 0 until setCount is called.
     */
    private int count;

    /**
     * Private so that every instance goes through create, which fills every field except count.
     */
    private NavigationSelectionItem() {
    }

    /**
     * Defaults canHaveShortCut to true and, through the next overload, canHaveNotification to
     * false.
     */
    public static NavigationSelectionItem create(int id, String appName, String label, String icon, boolean willTriggerInScreenNavigation,
            boolean updateActionBarTitleAndIcon, Context context) {
        return create(id, appName, label, icon, willTriggerInScreenNavigation, updateActionBarTitleAndIcon, context, true);
    }

    /**
     * Defaults canHaveNotification to false.
     */
    public static NavigationSelectionItem create(int id, String appName, String label, String icon, boolean willTriggerInScreenNavigation,
            boolean updateActionBarTitleAndIcon, Context context, boolean canHaveShortCut) {
        return create(id, appName, label, icon, willTriggerInScreenNavigation, updateActionBarTitleAndIcon, context, canHaveShortCut, false);
    }

    public static NavigationSelectionItem create(int id, String appName, String label, String icon, boolean willTriggerInScreenNavigation,
            boolean updateActionBarTitleAndIcon, Context context, boolean canHaveShortCut, boolean canHaveNotification) {

        NavigationSelectionItem item = new NavigationSelectionItem();
        item.setId(id);
        item.setAppName(appName);
        item.setLabel(label);
        // The willTriggerInScreenNavigation argument is stored as the enabled flag that isEnabled
        // returns.
        item.setEnabled(willTriggerInScreenNavigation);
        // Looks up a drawable with exactly this name in the app's own package;
        // Resources.getIdentifier returns 0 when no such drawable exists, so a wrong name gives
        // icon 0 rather than an exception.
        item.setIcon(context.getResources().getIdentifier(icon, "drawable", context.getPackageName()));
        // The large icon comes from the same name with "_large" appended, so icon "home" is
        // resolved as "home_large".
        item.setLargeIcon(ThemeUtilities.getResourceId(context, icon + "_large"));
        item.setUpdateActionBarTitleAndIcon(updateActionBarTitleAndIcon);
        item.setCanHaveShortCut(canHaveShortCut);
        item.setCanHaveNotification(canHaveNotification);
        return item;
    }

    public int getType() {
        return ITEM_TYPE;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getLargeIcon() {
        return largeIcon;
    }

    public void setLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
    }

    public boolean updateActionBarTitleAndIcon() {
        return updateActionBarTitleAndIcon;
    }

    public void setUpdateActionBarTitleAndIcon(boolean updateActionBarTitleAndIcon) {
        this.updateActionBarTitleAndIcon = updateActionBarTitleAndIcon;
    }

    public boolean isCanHaveShortCut() {
        return canHaveShortCut;
    }

    /**
     * Private, like setCanHaveNotification below, so both flags are fixed by create and cannot
     * change afterwards.
     */
    private void setCanHaveShortCut(boolean canHaveShortCut) {
        this.canHaveShortCut = canHaveShortCut;
    }

    private void setCanHaveNotification(boolean canHaveNotification) {
        this.canHaveNotification = canHaveNotification;
    }
    
    public boolean isCanHaveNotification() {
        return canHaveNotification;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

}
