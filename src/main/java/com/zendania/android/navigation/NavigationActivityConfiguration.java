/*
 * Mutable holder of the settings a navigation drawer screen needs: layout and view ids, the action
 * items to hide while the drawer is open, the drawer entries, a shadow, open and close
 * descriptions, and the list adapter. Callers fill it through setters and read it back through
 * getters, and nothing is checked or derived in between. Unset int fields read as zero, and unset
 * arrays and the adapter read as null.
 */
package com.zendania.android.navigation;

/**
 * Layout, drawer and adapter settings for an AbstractNavigationDrawerActivity.
 */
public class NavigationActivityConfiguration {

    private int mainLayout;
    private int drawerLayoutId;
    private int leftDrawerId;
    /**
     * The getter returns the same array instance that was passed to the setter, with no copy. A
     * change made through either reference is seen by the other side.
     */
    private int[] actionMenuItemsToHideWhenDrawerOpen;
    /**
     * Held by reference like the action item array, so later edits to the caller's array show up
     * here.
     */
    private NavigationItem[] navItems;
    private int drawerShadow;
    private int drawerOpenDesc;
    private int drawerCloseDesc;
    /**
     * Null until set; nothing in this class creates an adapter.
     */
    private NavigationListAdapter baseAdapter;

    public int getMainLayout() {
        return mainLayout;
    }

    public void setMainLayout(int mainLayout) {
        this.mainLayout = mainLayout;
    }

    public int getDrawerLayoutId() {
        return drawerLayoutId;
    }

    public void setDrawerLayoutId(int drawerLayoutId) {
        this.drawerLayoutId = drawerLayoutId;
    }

    public int getLeftDrawerId() {
        return leftDrawerId;
    }

    public void setLeftDrawerId(int leftDrawerId) {
        this.leftDrawerId = leftDrawerId;
    }

    public int[] getActionMenuItemsToHideWhenDrawerOpen() {
        return actionMenuItemsToHideWhenDrawerOpen;
    }

    public void setActionMenuItemsToHideWhenDrawerOpen(int[] actionMenuItemsToHideWhenDrawerOpen) {
        this.actionMenuItemsToHideWhenDrawerOpen = actionMenuItemsToHideWhenDrawerOpen;
    }

    public NavigationItem[] getNavItems() {
        return navItems;
    }

    public void setNavItems(NavigationItem[] navItems) {
        this.navItems = navItems;
    }

    public int getDrawerShadow() {
        return drawerShadow;
    }

    public void setDrawerShadow(int drawerShadow) {
        this.drawerShadow = drawerShadow;
    }

    public int getDrawerOpenDesc() {
        return drawerOpenDesc;
    }

    public void setDrawerOpenDesc(int drawerOpenDesc) {
        this.drawerOpenDesc = drawerOpenDesc;
    }

    public int getDrawerCloseDesc() {
        return drawerCloseDesc;
    }

    public void setDrawerCloseDesc(int drawerCloseDesc) {
        this.drawerCloseDesc = drawerCloseDesc;
    }

    public NavigationListAdapter getBaseAdapter() {
        return baseAdapter;
    }

    public void setBaseAdapter(NavigationListAdapter baseAdapter) {
        this.baseAdapter = baseAdapter;
    }
}
