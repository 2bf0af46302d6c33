package com.torrevan.android.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Pager adapter for the dashboard pager: its pages have no titles.
 */
public class OpenDashViewPagerAdapter extends OpenViewPagerAdapter {

	public OpenDashViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Adds a page at the end; call before the adapter is set on the ViewPager.
	 */
	public void addFragment(Fragment fragment) {
		addFragment(fragment, null);
	}
}
