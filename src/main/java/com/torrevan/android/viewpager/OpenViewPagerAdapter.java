package com.torrevan.android.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter for the section pagers: holds the page fragments and their titles in the order
 * they were added. The titles are shown by a TitlePageIndicator.
 */
public class OpenViewPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private ArrayList<String> titles = new ArrayList<String>();

	public OpenViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Adds a page at the end; call before the adapter is set on the ViewPager.
	 */
	public void addFragment(Fragment fragment, String title) {
		fragments.add(fragment);
		titles.add(title);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public String getPageTitle(int position) {
		return titles.get(position);
	}
}
