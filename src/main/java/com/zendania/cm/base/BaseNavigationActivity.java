/*
 * Navigation drawer activity base that applies the theme id from ThemeUtilities after the parent's
 * onCreate has run.
 */
package com.zendania.cm.base;

import android.os.Bundle;

import com.zendania.android.navigation.AbstractNavigationDrawerActivity;
import com.zendania.android.navigation.NavigationActivityConfiguration;
import com.zendania.android.ui.utils.ThemeUtilities;

public class BaseNavigationActivity extends AbstractNavigationDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(ThemeUtilities.getCurrentThemeId(this));
    }
    
    /**
     * Selecting a navigation item has no effect here.
     */
    @Override
    protected void onNavItemSelected(int id) {
        
    }

    @Override
    protected NavigationActivityConfiguration initialiseNavigationConfiguration() {
        // Supplies no configuration object to the parent class.
        return null;
    }
}
