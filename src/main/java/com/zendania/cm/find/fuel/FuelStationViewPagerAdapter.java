package com.zendania.cm.find.fuel;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of a fuel search, one per fragment in the given list.
 */
public class FuelStationViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<FuelStationDisplayFragment> fragments;

    public FuelStationViewPagerAdapter(FragmentManager fm, List<FuelStationDisplayFragment> fragments) {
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
