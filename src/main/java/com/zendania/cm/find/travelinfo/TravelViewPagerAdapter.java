package com.zendania.cm.find.travelinfo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of a travel info search, one per fragment in the given list.
 */
public class TravelViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<TravelInfoDisplayFragment> fragments;

    public TravelViewPagerAdapter(FragmentManager fm, List<TravelInfoDisplayFragment> fragments) {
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
