package com.torrevan.android.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter for the dashboard pager: holds the page fragments, without titles, in the order
 * they were added.
 */
public class OpenDashViewPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	public OpenDashViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Adds a page at the end; call before the adapter is set on the ViewPager.
	 */
	public void addFragment(Fragment fragment) {
		fragments.add(fragment);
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
