package com.zendania.cm.heretothere;

import android.support.v4.app.FragmentManager;

import com.zendania.cm.ui.FragmentListPagerAdapter;

import java.util.List;

/**
 * Pages of Here To There, one per fragment in the given list.
 */
public class DestinationViewPagerAdapter extends FragmentListPagerAdapter<DestinationFragment> {

	public DestinationViewPagerAdapter(FragmentManager fm, List<DestinationFragment> fragments) {
		super(fm, fragments);
	}
}
