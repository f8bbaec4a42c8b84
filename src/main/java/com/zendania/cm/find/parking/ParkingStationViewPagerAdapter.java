package com.zendania.cm.find.parking;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of a parking search, one per fragment in the given list.
 */
public class ParkingStationViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<ParkingStationDisplayFragment> fragments;

    public ParkingStationViewPagerAdapter(FragmentManager fm, List<ParkingStationDisplayFragment> fragments) {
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
