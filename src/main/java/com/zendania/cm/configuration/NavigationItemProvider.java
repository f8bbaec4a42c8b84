/*
 * Contract for supplying the navigation menu entries, their id-keyed selectable subsets, a way to
 * mark them stale, and a lookup of an entry's id by app name.
 */
package com.zendania.cm.configuration;

import android.util.SparseArray;

import com.zendania.android.navigation.NavigationItem;
import com.zendania.android.navigation.NavigationSelectionItem;

public interface NavigationItemProvider {

	public NavigationItem[] getAllNavigationItems();

	public SparseArray<NavigationSelectionItem> getSelectableNavigationItems();
	
	public SparseArray<NavigationSelectionItem> getSelectableNavigationItemsNoMatterEnable();

	/**
	 * Marks cached items stale, so the next getter call rebuilds them.
	 */
	public void setRefreshNeeded();
	
	public int getPositionOfAppItem(String appName);

}
