package com.zendania.cm;

import android.support.v4.app.Fragment;

/**
 * Provides the appropriate app Fragment to display in the main content area.
 */
public interface FragmentProvider {
    /**
     * May return null, as FragmentFactory does for items that open something other than a
     * fragment.
     */
    Fragment createFragment(int position);

}
