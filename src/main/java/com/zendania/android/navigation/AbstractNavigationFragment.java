package com.zendania.android.navigation;

import android.app.ActionBar;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.logging.Logger;

/**
 * This is the tabbed fragment that will be used to provide a tab layout for fragments Any fragments supplying content
 * to the tabbed fragment should extend from this.
 */
public class AbstractNavigationFragment extends Fragment implements FragmentManager.OnBackStackChangedListener {

    private final Logger log = Logger.getLogger(getClass().toString());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set menu to this tabbed fragment
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The action bar is set up on every start, so a fragment coming back into view sets it up
        // again.
        initialiseActionBar();
    }

    /**
     * Here fragment need to over ride to implement an update to ActionBar by itself
     */
    protected void initialiseActionBar() {

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.app.FragmentManager.OnBackStackChangedListener#onBackStackChanged
     * ()
     */
    @Override
    public void onBackStackChanged() {
        // Every back stack change this listener receives becomes a back press on the host
        // activity.
        getActivity().onBackPressed();
    }

    /**
     * when this fragment stopped we need clean the action bar
     */
    @Override
    public void onStop() {
        // The bar is reset on every stop, so the next fragment starts in standard mode with no
        // tabs.
        clearActionBar();
        super.onStop();
    }

    /**
     * set action bar navigation mode to standard rather than tab
     */
    protected void clearActionBar() {
        getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        getActivity().getActionBar().removeAllTabs();
    }

}
