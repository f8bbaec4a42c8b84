package com.zendania.cm.carhealth;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of Car Health, one per fragment in the given list.
 */
public class CarHealthViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    public CarHealthViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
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
