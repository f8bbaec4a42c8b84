package com.zendania.cm.find.parking;

import android.support.v4.app.FragmentManager;

import com.zendania.cm.ui.FragmentListPagerAdapter;

import java.util.List;

/**
 * Pages of a parking search, one per fragment in the given list.
 */
public class ParkingStationViewPagerAdapter extends FragmentListPagerAdapter<ParkingStationDisplayFragment> {

	public ParkingStationViewPagerAdapter(FragmentManager fm, List<ParkingStationDisplayFragment> fragments) {
		super(fm, fragments);
	}
}
