/*
 * Hosts a three-tab pager of course pages (CourseFragment, HolesFragment, RAFragment) under a
 * title indicator, opening on the middle tab. Each tab selection logs a Flurry "View" event naming
 * that page's fragment. The inner adapter builds a fresh fragment and a title string for each
 * position.
 */
package com.torrevan.android.frag;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;
import com.torrevan.android.R;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.HashMap;

public class HdrCourseFragment extends Fragment {

	public static final String TAG = HdrCourseFragment.class.getSimpleName();

	/**
	 * Index 1 is the HolesFragment page in the adapter below.
	 */
	public static final int DEFAULT_START_PAGE = 1;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Log.d(TAG, "in onActivityCreated");

		// Built on the activity's fragment manager, so the pages are added to the activity rather
		// than nested in this fragment.
		CourseViewPagerAdapter mOpenAdapter = new CourseViewPagerAdapter(getActivity().getSupportFragmentManager());

		ViewPager pager = (ViewPager) getActivity().findViewById(R.id.frag_hdr_course_pager);
		pager.setAdapter(mOpenAdapter);
		PageIndicator titleIndicator = (TitlePageIndicator) getActivity().findViewById(R.id.frag_hdr_course_indicator);
		titleIndicator.setViewPager(pager);

		// Page changes reach this listener through the indicator bound to the pager just above.
		titleIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {

				String myView = "";
				// Positions follow the adapter's getItem order; any other position logs an empty
				// view name.
				switch (position) {

				case 0:
					myView = "CourseFragment";
					break;
				case 1:
					myView = "HolesFragment";
					break;
				case 2:
					myView = "RAFragment";
					break;
				default:
					break;
				}

				// Copied to a final local so the anonymous map initializer can read it.
				final String finalView = myView;

				FlurryAgent.logEvent("View", new HashMap<String, String>() {
					{
						put("View name", finalView);
					}
				});
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Both the indicator and the pager are moved to page 1, so the holes page is selected at
		// start.
		titleIndicator.setCurrentItem(DEFAULT_START_PAGE);
		pager.setCurrentItem(DEFAULT_START_PAGE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_hdr_course, null);
	}

	/**
	 * FragmentStatePagerAdapter calls getItem whenever a page has to be built, so each call
	 * returns a new fragment; SIZE fixes the tab count at three.
	 */
	private class CourseViewPagerAdapter extends FragmentStatePagerAdapter {
		private static final int SIZE = 3;

		public CourseViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			Fragment fragment = null;

			switch (position) {

			case 0:
				fragment = new CourseFragment();
				break;
			case 1:
				fragment = new HolesFragment();
				break;
			case 2:
				fragment = new RAFragment();
				break;
			// Positions past 2 fall back to the holes page, matching the default title below.
			default:
				fragment = new HolesFragment();
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return SIZE;
		}

		@Override
		public String getPageTitle(int position) {
			// Titles come from string resources through getActivity(), so the fragment must be
			// attached when the indicator asks for them.
			String title = "";

			switch (position) {

			case 0:
				title = getActivity().getString(R.string.tab_course_title);
				break;
			case 1:
				title = getActivity().getString(R.string.tab_holes_title);
				break;
			case 2:
				title = getActivity().getString(R.string.tab_randa_title);
				break;
			default:
				title = getActivity().getString(R.string.tab_holes_title);
			}

			return title;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		setUserVisibleHint(true);
	}

}
