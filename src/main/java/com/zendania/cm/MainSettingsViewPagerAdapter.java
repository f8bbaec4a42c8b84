package com.zendania.cm;

import android.support.v4.app.FragmentManager;

import com.zendania.cm.ui.FragmentListPagerAdapter;

import java.util.List;

/**
 * Pages of MainSettingsActivity, one per SettingsFragment in list order.
 */
public class MainSettingsViewPagerAdapter extends FragmentListPagerAdapter<SettingsFragment> {

	public MainSettingsViewPagerAdapter(FragmentManager fm, List<SettingsFragment> fragments) {
		super(fm, fragments);
	}
}
