package com.zendania.cm;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of MainSettingsActivity, one per SettingsFragment in list order.
 */
public class MainSettingsViewPagerAdapter extends FragmentStatePagerAdapter {

	private List<SettingsFragment> fragments;

	public MainSettingsViewPagerAdapter(FragmentManager fm, List<SettingsFragment> fragments) {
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
