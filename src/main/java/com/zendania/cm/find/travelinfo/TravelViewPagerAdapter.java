package com.zendania.cm.find.travelinfo;

import android.support.v4.app.FragmentManager;

import com.zendania.cm.ui.FragmentListPagerAdapter;

import java.util.List;

/**
 * Pages of a travel info search, one per fragment in the given list.
 */
public class TravelViewPagerAdapter extends FragmentListPagerAdapter<TravelInfoDisplayFragment> {

	public TravelViewPagerAdapter(FragmentManager fm, List<TravelInfoDisplayFragment> fragments) {
		super(fm, fragments);
	}
}
