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
 * Holds the Live Audio, Live Video and Video on Demand fragments
 * 
 */
public class HdrLivecastFragment extends Fragment {
	/**
	 * Hosts the live audio, live video and video-on-demand pages in a ViewPager with a title
	 * indicator, and logs each page the user selects.
	 */
	public static final String TAG = HdrLivecastFragment.class.getSimpleName();

	// the default page for this fragment
	public static final int DEFAULT_START_PAGE = 1;

	// the adapter for ViewPager
	private OpenViewPagerAdapter mOpenAdapter;

	private SharedPreferences prefs;
	private ViewPager pager;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "in onActivityCreated");

		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

		// initialize the adapter and set the tabs
		mOpenAdapter = new OpenViewPagerAdapter(getActivity()
				.getSupportFragmentManager());
		// The order of these addFragment calls fixes the page positions (0 audio, 1 video, 2
		// videos on demand). The switch in onPageSelected and showAudioPage depend on that order.
		mOpenAdapter.addFragment(new LiveAudioFragment(), getActivity()
				.getString(R.string.tab_live_audio_title));
		mOpenAdapter.addFragment(new LiveVideoFragment(), getActivity()
				.getString(R.string.tab_live_video_title));
		mOpenAdapter.addFragment(new VideoOnDemandFragment(), getActivity()
				.getString(R.string.tab_videos_title));

		pager = (ViewPager) getActivity().findViewById(
				R.id.frag_hdr_livecast_pager);
		pager.setAdapter(mOpenAdapter);

		// Bind the title indicator to the adapter
		PageIndicator titleIndicator = (TitlePageIndicator) getActivity()
				.findViewById(R.id.frag_hdr_livecast_indicator);
		titleIndicator.setViewPager(pager);

		titleIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int pagePosition) {
				String myView = "";

				// Positions must match the order the tabs were added above. Any other position
				// logs an empty view name.
				switch (pagePosition) {
				case 0:
					myView = "LiveAudioFragment";
					break;
				case 1:
					myView = "LiveVideoFragment";
					break;
				case 2:
					myView = "VideoOnDemandFragment";
					break;
				}

				final String finalView = myView;

				// counts how often the view was displayed
				FlurryAgent.logEvent("View", new HashMap<String, String>() {
					{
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

		// The indicator starts on the default page. The pager below may then move to page 0.
		titleIndicator.setCurrentItem(DEFAULT_START_PAGE);

		int startPage = DEFAULT_START_PAGE;

		// if the audio fragment is specified as an extra, set it as the start
		// page
		Bundle bundle = getActivity().getIntent().getExtras();
		// Only the presence of the INTENT_LIVE_AUDIO key is checked; its value is ignored.
		if (bundle != null && bundle.containsKey("INTENT_LIVE_AUDIO"))
			startPage = 0;

		pager.setCurrentItem(startPage);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_hdr_livecast, null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		setUserVisibleHint(true);
	}

	/*
	 * switches the pager to the live audio page
	 */
	public void showAudioPage() {
		// pager is assigned only in onActivityCreated, so calling this before then dereferences
		// null.
		pager.setCurrentItem(0);
	}

}
