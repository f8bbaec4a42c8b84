package com.zendania.cm.carhealth;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import android.support.v4.app.Fragment;

import com.zendania.cm.ui.FragmentListPagerAdapter;

import java.util.List;

/**
 * Pages of Car Health, one per fragment in the given list.
 */
public class CarHealthViewPagerAdapter extends FragmentListPagerAdapter<Fragment> {

	public CarHealthViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
