package com.zendania.android.navigation;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zendania.android.R;
import com.zendania.android.ui.utils.AppSettingUtil;

/**
 * AbstractNavigationDrawerActivity abstract class for tracktivity like apps needs side navigation Requires
 * {@link NavigationListAdapter} to populate list and action bar icon etc.
 */
public abstract class AbstractNavigationDrawerActivity extends FragmentActivity {

    private CharSequence title;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;

    private CharSequence drawerTitle;
    private int icon;

    private NavigationActivityConfiguration navigationConf;
    private boolean isHomeActionbarShowLogoOnly = false;

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The configuration must exist before setContentView, because the layout and view ids come
        // from it.
        navigationConf = initialiseNavigationConfiguration();

        setContentView(navigationConf.getMainLayout());
        // Both titles start as the activity title. The drawer callbacks switch between them when
        // the drawer closes or opens.
        title = drawerTitle = getTitle();
        drawerLayout = (DrawerLayout) findViewById(navigationConf.getDrawerLayoutId());
        drawerList = (ListView) findViewById(navigationConf.getLeftDrawerId());

        // Set the user adapter for the list view
        drawerList.setAdapter(navigationConf.getBaseAdapter());

        // Set the list's click listener
        drawerList.setOnItemClickListener(new DrawerItemClickListener());
        // move dividers to xml sections
        drawerList.setDivider(null);
        // List dividers are turned off; any separators come from the item layouts.
        drawerList.setDividerHeight(0);

        // set a custom shadow that overlays the main content when the drawer
        // opens
        initDrawerShadow();

        // enable ActionBar app icon to behave as action to toggle nav drawer
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);

        // show big logo
        isHomeActionbarShowLogoOnly = AppSettingUtil.getIsHomeActionBarUsingBigLogo(this);
        // Logo mode is read once here. The drawer callbacks and updateNavigationMenu use this
        // stored flag.
        if (isHomeActionbarShowLogoOnly) {
            setupActionBarForLogo();
        }

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        drawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
        drawerLayout, /* DrawerLayout object */
        getDrawerIcon(), /* nav drawer icon to replace 'Up' caret */
        navigationConf.getDrawerOpenDesc(), /* "open drawer" description */
        navigationConf.getDrawerCloseDesc() /* "close drawer" description */
        ) {

            /**
             * Called when a drawer has settled in a completely closed state.
             */
            @Override
            public void onDrawerClosed(View view) {
                // check the isActionBarHomeShowedLogoOnly
                // if true, do nothing, otherwise set the title
                if (!isHomeActionbarShowLogoOnly) {
                    // In logo mode the title stays empty, as setupActionBarForLogo left it.
                    getActionBar().setTitle(title);
                }
                invalidateOptionsMenu(); // creates call to
                                         // onPrepareOptionsMenu()
            }

            /**
             * Called when a drawer has settled in a completely open state.
             */
            @Override
            public void onDrawerOpened(View drawerView) {
                if (!isHomeActionbarShowLogoOnly) {
                    getActionBar().setTitle(drawerTitle);
                }
                invalidateOptionsMenu(); // creates call to
                                         // onPrepareOptionsMenu()
            }
        };
        // The toggle must be the drawer listener to receive open and close events and to animate
        // the icon.
        drawerLayout.setDrawerListener(drawerToggle);
    };

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.FragmentActivity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
        // perform on start here as navigation conf might change due to user
        // settings
        navigationConf = initialiseNavigationConfiguration();
        // Only the adapter is refreshed from the rebuilt configuration. The layout, drawer ids and
        // shadow set in onCreate are not reapplied.
        drawerList.setAdapter(navigationConf.getBaseAdapter());
    }

    /**
     * Init drawer shadow.
     */
    protected void initDrawerShadow() {
        drawerLayout.setDrawerShadow(navigationConf.getDrawerShadow(), GravityCompat.START);
    }

    /**
     * In case navigation drawer icon need to be overridden.
     * 
     * @return
     */
    protected int getDrawerIcon() {
        // Subclasses override this to supply a different drawer icon resource.
        return R.drawable.ic_drawer;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.support.v4.app.FragmentActivity#onPostCreate(android.os.Bundle)
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onConfigurationChanged(android.content.res.
     * Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This keeps the toggle's icon in step with the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * hide action items when the drawer is open
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // A null array means no action items are hidden.
        if (navigationConf.getActionMenuItemsToHideWhenDrawerOpen() != null) {
            boolean drawerOpen = drawerLayout.isDrawerOpen(drawerList);
            for (int iItem : navigationConf.getActionMenuItemsToHideWhenDrawerOpen()) {
                // Every listed id must exist in the menu; findItem returns null otherwise.
                menu.findItem(iItem).setVisible(!drawerOpen);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Only the toggle's result is returned. Other items report false unless a subclass handles
     * them first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        return drawerToggle.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // the menu key toggles the drawer
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key opens or closes the drawer and is consumed, so super never sees it.
            if (drawerLayout.isDrawerOpen(drawerList)) {
                drawerLayout.closeDrawer(drawerList);
            } else {
                drawerLayout.openDrawer(drawerList);
            }
            consumed = true;
        }
        if (!consumed) {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    protected DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    protected ActionBarDrawerToggle getDrawerToggle() {
        return drawerToggle;
    }

    /**
     * Listener for drawer item selection.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectItem(position);
        }
    }

    /**
     * Enforces that abstract method {@link #onNavItemSelected(int)} is called when a navigation item is selected.
     * 
     * @param position
     *            position index in the menu item
     */
    public void selectItem(int position) {
        // The position indexes getNavItems, so the array must be in the same order as the adapter
        // rows.
        NavigationItem selectedItem = navigationConf.getNavItems()[position];
        // Update the main content by replacing fragments
        updateNavigationMenu(position);

        // Subclasses receive the item's id, not its list position.
        onNavItemSelected(selectedItem.getId());
    }

    /**
     * Update the navigation menu
     * 
     * @param position
     */
    protected void updateNavigationMenu(int position) {

        NavigationItem selectedItem = navigationConf.getNavItems()[position];

        // update selected item and title, then close the drawer
        drawerList.setItemChecked(position, true);

        // The item decides whether the action bar shows its label and icon. Otherwise the bar
        // falls back to the app name or to the logo.
        if (selectedItem.updateActionBarTitleAndIcon()) {
            if (isHomeActionbarShowLogoOnly) {
                setupActionBarForApp(selectedItem.getLabel(), selectedItem.getIcon());
            } else {
                // setTitle also stores the label, so it is restored when the drawer closes.
                setTitle(selectedItem.getLabel());
                setIcon(selectedItem.getIcon());

            }
        } else {
            if (isHomeActionbarShowLogoOnly) {
                setupActionBarForLogo();
            } else {
                setTitle(getResources().getString(R.string.app_name_acionbar));
                setIcon(R.drawable.ic_launcher);
            }
        }

        if (drawerLayout.isDrawerOpen(drawerList)) {
            drawerLayout.closeDrawer(drawerList);
        }

    }

    /**
     * Update navigation item
     * 
     * @param position
     * @param count
     */
    public void updateNavigationItem(int position, int count) {
        NavigationItem selectedItem = navigationConf.getNavItems()[position];

        // Only selection items that allow notifications take a count; other positions are ignored.
        if (selectedItem instanceof NavigationSelectionItem) {
            NavigationSelectionItem item = (NavigationSelectionItem) selectedItem;

            if (item.isCanHaveNotification()) {
                item.setCount(count);
                // Rebuild the visible rows so they show the new count.
                drawerList.invalidateViews();
            }
        }

    }

    /**
     * @param selectedItemId
     */
    protected abstract void onNavItemSelected(int selectedItemId);

    /**
     * Set the current title, allow null to be given
     * 
     * @param title
     */
    @Override
    public void setTitle(CharSequence title) {
        // The stored title is what onDrawerClosed puts back in the action bar.
        this.title = title;
        getActionBar().setTitle(title);
    }

    /**
     * set selected navigation view icon in action bar
     * 
     * @param icon
     */
    public void setIcon(int icon) {
        this.icon = icon;
        getActionBar().setIcon(icon);
    }

    /**
     * return the current navigation configuration
     * 
     * @return
     */
    protected NavigationActivityConfiguration getNavigationConfiguration() {
        return navigationConf;
    }

    /**
     * Initialise : {@link NavigationActivityConfiguration}'s fields
     * 
     * @return
     */
    protected abstract NavigationActivityConfiguration initialiseNavigationConfiguration();

    /**
     * Setup action bar for app
     * 
     * @param label
     * @param icon2
     */
    private void setupActionBarForApp(String label, int icon2) {
        final ActionBar ab = getActionBar();
        // setup Action bar
        ab.setTitle(label);
        ab.setIcon(icon2);
    }

    /**
     * this will update action bar to have bg logo as icon
     */
    public void setupActionBarForLogo() {
        final ActionBar ab = getActionBar();
        // setup Action bar
        ab.setTitle("");
        ab.setIcon(R.drawable.action_bar_logo_bg);

    }
}
