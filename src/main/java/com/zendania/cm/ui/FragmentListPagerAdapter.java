package com.zendania.cm.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of a ViewPager, one per fragment in list order; the base of the screens' view-pager adapters.
 */
public class FragmentListPagerAdapter<T extends Fragment> extends FragmentStatePagerAdapter {

	private List<T> fragments;

	public FragmentListPagerAdapter(FragmentManager fm, List<T> fragments) {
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
