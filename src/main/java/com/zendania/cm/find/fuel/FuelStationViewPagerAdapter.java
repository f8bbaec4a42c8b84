package com.zendania.cm.find.fuel;

import android.support.v4.app.FragmentManager;

import com.zendania.cm.ui.FragmentListPagerAdapter;

import java.util.List;

/**
 * Pages of a fuel search, one per fragment in the given list.
 */
public class FuelStationViewPagerAdapter extends FragmentListPagerAdapter<FuelStationDisplayFragment> {

	public FuelStationViewPagerAdapter(FragmentManager fm, List<FuelStationDisplayFragment> fragments) {
		super(fm, fragments);
	}
}
