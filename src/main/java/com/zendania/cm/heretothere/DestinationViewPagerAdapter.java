package com.zendania.cm.heretothere;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of Here To There, one per fragment in the given list.
 */
public class DestinationViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<DestinationFragment> fragments;

    public DestinationViewPagerAdapter(FragmentManager fm, List<DestinationFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
