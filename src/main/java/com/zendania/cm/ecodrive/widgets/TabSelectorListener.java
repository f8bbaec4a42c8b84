/*
 * Callback that TabSelector calls with the view id of each header it makes active.
 */
package com.zendania.cm.ecodrive.widgets;

public interface TabSelectorListener {
    public void onTabSelected(int tabID);
}
