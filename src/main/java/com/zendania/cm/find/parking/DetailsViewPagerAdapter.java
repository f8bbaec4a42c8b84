package com.zendania.cm.find.parking;

import android.support.v4.app.FragmentManager;

import com.zendania.cm.ui.FragmentListPagerAdapter;

import java.util.List;

/**
 * Pages of the parking details, one per fragment in the given list.
 */
public class DetailsViewPagerAdapter extends FragmentListPagerAdapter<ParkingDetailsDisplayFragment> {

	public DetailsViewPagerAdapter(FragmentManager fm, List<ParkingDetailsDisplayFragment> fragments) {
		super(fm, fragments);
	}
}
