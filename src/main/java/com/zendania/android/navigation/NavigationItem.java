package com.zendania.android.navigation;

/**
 * Navigation Item Interface
 */
public interface NavigationItem {

    /**
     * if navigation item can update action bar, return true
     * 
     * @return
     */
    boolean updateActionBarTitleAndIcon();

    /**
     * getId.
     *
     * @return int
     */
    int getId();

    /**
     * getLabel.
     *
     * @return a {@link java.lang.String} object.
     */
    String getLabel();

    /**
     * getIcon.
     *
     * @return int
     */
    int getIcon();

    /**
     * Check this navigation item enabled or not, if not user can't select this item
     * 
     * @return
     */
    boolean isEnabled();

    /**
     * getType.
     *
     * @return int
     */
    int getType();

}
