/*
 * Builds a three-page swipeable news screen. In onActivityCreated it fills an OpenViewPagerAdapter
 * with bulletins, top stories and weather pages, attaches it to the pager from the inflated
 * layout, and binds a title indicator to that pager. Page selections reach the listener set on the
 * indicator, which logs each one to Flurry as a "View" event carrying the page's name. The pager
 * and indicator are looked up through the activity, so onCreateView's layout must already be
 * attached when onActivityCreated runs.
 */
package com.torrevan.android.frag;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;
import com.torrevan.android.R;
import com.torrevan.android.viewpager.OpenViewPagerAdapter;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.HashMap;

/**
 * Holds the Bulletins, Top Stories, and Weather fragments
 * 
 */
public class HdrNewsFragment extends Fragment {

	public static final String TAG = HdrNewsFragment.class.getSimpleName();
	/**
	 * Index into the adapter's page order, so 1 is the top stories page; the same value is given
	 * to both the indicator and the pager.
	 */
	public static final int DEFAULT_START_PAGE = 1;

	private SharedPreferences prefs;
	private OpenViewPagerAdapter mOpenAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "in onActivityCreated");

		prefs = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		// Pages appear in the order they are added, and the positions 0 to 2 in the listener's
		// switch below must follow this same order.
		mOpenAdapter = new OpenViewPagerAdapter(getActivity()
				.getSupportFragmentManager());
		mOpenAdapter.addFragment(new BulletinsFragment(), getActivity()
				.getString(R.string.tab_bulletins_title));
		mOpenAdapter.addFragment(new TopStoriesFragment(), getActivity()
				.getString(R.string.tab_top_stories_title));
		mOpenAdapter.addFragment(new WeatherFragment(), getActivity()
				.getString(R.string.tab_weather_title));

		// Looked up through the activity rather than getView(), so the fragment's view must
		// already be in the activity's hierarchy.
		ViewPager pager = (ViewPager) getActivity().findViewById(
				R.id.frag_hdr_news_pager);
		pager.setAdapter(mOpenAdapter);

		// Bind the title indicator to the adapter
		PageIndicator titleIndicator = (TitlePageIndicator) getActivity()
				.findViewById(R.id.frag_hdr_news_indicator);
		titleIndicator.setViewPager(pager);
		
		// The listener goes on the indicator because, once setViewPager has been called, the
		// indicator relays the pager's page changes to it.
		titleIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int pagePosition) {
				String myView = "";

				// A position outside 0 to 2 leaves the name empty, and the event is still logged
				// with that empty name.
				switch (pagePosition) {
				case 0:
					myView = "BulletinsFragment";
					break;
				case 1:
					myView = "TopStoriesFragment";
					break;
				case 2:
					myView = "WeatherFragment";
					break;
				}
				
				// Copied into a final local so the anonymous HashMap initializer below can capture
				// it.
				final String finalView = myView;
				
				// counts how often the view was displayed
				FlurryAgent.logEvent("View", new HashMap<String, String>() {
				  {
				    // The double-brace initializer builds an anonymous HashMap subclass that holds
				    // this single entry.
				    put("View name", finalView);
				  }
				});
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

		});

		// by default show this page first
		titleIndicator.setCurrentItem(DEFAULT_START_PAGE);
		pager.setCurrentItem(DEFAULT_START_PAGE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root, no layout parameters from the container are applied to the inflated
		// root view.
		return inflater.inflate(R.layout.fragment_hdr_news, null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		setUserVisibleHint(true);
	}
}
