package com.zendania.android.navigation;

/**
 * This is the interface for the Navigable Intents. A navigable Intent must have a navigation ID which will then be used
 * Expected to be use with {@link #NAVIGATION_ID} extra field
 */
public interface Navigable {

    /** Navigation Intent ID */
    public static final String NAVIGATION_ID = "id";

    /**
     * This method must be implemented by Navigable Intent to return the ID of navigation menu
     * 
     * @return
     */
    public int getNavigationId();

}
