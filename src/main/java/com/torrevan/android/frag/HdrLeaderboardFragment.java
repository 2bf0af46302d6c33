/*
 * Hosts the leaderboard tabs (Following, Leaderboard, an optional Playoff tab, and Tee Times) in a
 * pager with a title indicator. The Playoff tab exists only if the "play_off" preference reads
 * "true" at activity creation; that sets isPlayoff, which also shifts the start page and the page
 * names logged to Flurry. While resumed, the fragment starts leaderboard syncs, plus playoff syncs
 * when isPlayoff is set, and listens for config sync results. A config sync that newly turns the
 * playoff on starts a playoff sync and shows a dialog, but adds no tab. Leaving the Following tab
 * broadcasts SYNC_LEADERBOARD_UPDATED.
 */
package com.torrevan.android.frag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.flurry.android.FlurryAgent;
import com.torrevan.android.R;
import com.torrevan.android.utils.Constants;
import com.torrevan.android.utils.UIUtils;
import com.torrevan.android.utils.Utils;
import com.torrevan.android.viewpager.OpenViewPagerAdapter;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.HashMap;

public class HdrLeaderboardFragment extends Fragment {

	public static final String TAG = HdrLeaderboardFragment.class.getSimpleName();

	/**
	 * Tab positions as added in onActivityCreated: Following is always first and Leaderboard
	 * second.
	 */
	private static final int FRAGMENT_FOLLOWING = 0;
	private static final int FRAGMENT_LEADERBOARD = 1;
	private static final int FRAGMENT_PLAYOFF = 3;
	private static final int FRAGMENT_TEE_TIMES = 4;

	public static final int DEFAULT_START_PAGE = 1;

	/**
	 * Once true, it is never reset in this class; the page listener, the receiver and onResume all
	 * read it.
	 */
	boolean isPlayoff = false;
	private SharedPreferences prefs;
	private PageIndicator titleIndicator;
	private OpenViewPagerAdapter mOpenAdapter;
	private static final int ORIENTATION_UNDEFINED = 0;
	private static final int ORIENTATION_LANDSCAPE = 2;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Log.d(TAG, "in onActivityCreated");

		// Only the text "true", in any letter case, turns the playoff on; a missing value reads as
		// empty.
		String playoff = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("play_off", "");
		if (!TextUtils.isEmpty(playoff) && playoff.equalsIgnoreCase("true")) {
			isPlayoff = true;
		}

		mOpenAdapter = new OpenViewPagerAdapter(getActivity().getSupportFragmentManager());
		mOpenAdapter.addFragment(new FollowingFragment(), getActivity().getString(R.string.tab_following_title));
		mOpenAdapter.addFragment(new LeaderboardFragment(), getActivity().getString(R.string.tab_leaderboard_title));
		// With the playoff, the tabs are Following, Leaderboard, Playoff, Tee Times (4 tabs);
		// without it, Tee Times moves to index 2 (3 tabs).
		if (isPlayoff) {
			mOpenAdapter.addFragment(new PlayoffFragment(), getActivity().getString(R.string.tab_playoff_title));
		}
		mOpenAdapter.addFragment(new TeeTimesFragment(), getActivity().getString(R.string.tab_tee_times_title));

		ViewPager pager = (ViewPager) getActivity().findViewById(R.id.frag_hdr_leaderboard_pager);
		pager.setAdapter(mOpenAdapter);
		// A limit of 3 keeps every page, up to four, alive whichever one is selected.
		pager.setOffscreenPageLimit(3);
		titleIndicator = (TitlePageIndicator) getActivity().findViewById(R.id.frag_hdr_leaderboard_indicator);
		titleIndicator.setViewPager(pager);
		titleIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageSelected(int index) {

				// Selecting any tab other than Following tells FollowingFragment to rebuild its
				// followed-player query.
				if (index != FRAGMENT_FOLLOWING) {
					Intent intent = new Intent("SYNC_LEADERBOARD_UPDATED");
					getActivity().sendBroadcast(intent);
				}

				String myView = "";
				switch (index) {

				case FRAGMENT_FOLLOWING:
					myView = "FollowingFragment";
					break;
				case FRAGMENT_LEADERBOARD:
					myView = "LeaderboardFragment";
					break;
				// Index 2 is the playoff tab only when that tab was added; otherwise it is Tee
				// Times.
				case 2:
					if (isPlayoff) {
						myView = "PlayoffFragment";
					} else {
						myView = "TeeTimesFragment";
					}
					break;
				case 3:
					myView = "TeeTimesFragment";
					break;
				default:
					break;
				}

				final String finalView = myView;

				FlurryAgent.logEvent("View", new HashMap<String, String>() {
					{
						put("View name", finalView);
					}
				});
			}
		});

		// Start on Leaderboard (1), or on Playoff (2) when that tab exists.
		int startPage = DEFAULT_START_PAGE;
		if (isPlayoff) {
			startPage++;
		}
		titleIndicator.setCurrentItem(startPage);
		pager.setCurrentItem(startPage);

        int orientation = getResources().getConfiguration().orientation;
		boolean isLandscape = orientation == ORIENTATION_UNDEFINED || orientation == ORIENTATION_LANDSCAPE;
		
		SherlockFragmentActivity abs = (SherlockFragmentActivity) getActivity();

		// Phones in landscape hide the shadow and the action bar; tablets and portrait show both
		// shadows and the action bar.
		if (isLandscape && !Utils.isTablet(getActivity())) {
		    getActivity().findViewById(R.id.leaderboard_shadow).setVisibility(View.GONE);
	    	abs.getSupportActionBar().hide();
		} else {
			getActivity().findViewById(R.id.leaderboard_shadow).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.frag_leaderboard_shadow).setVisibility(View.VISIBLE);
	    	abs.getSupportActionBar().show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_hdr_leaderboard, null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		setUserVisibleHint(true);
	}

	/**
	 * Registered only between onResume and onPause.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("SYNC_CONFIG_FINISH_INTENT")) {
				Log.d(TAG, "in onReceive Broadcast receiver: config sync finished");
				// Skipped if the fragment has been detached by the time the broadcast arrives.
				if (getActivity() != null && PreferenceManager.getDefaultSharedPreferences(getActivity()) != null) {

					String playoff = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("play_off", "");
					// Only the sync that turns the playoff on asks for it: the playoff sync ends
					// with a config sync too, which would otherwise ask again without end.
					boolean wasPlayoff = isPlayoff;
					if (!TextUtils.isEmpty(playoff) && playoff.equalsIgnoreCase("true")) {
						isPlayoff = true;
					}
					if (isPlayoff && !wasPlayoff) {
                        // playoff tab not shown yet
                        if (mOpenAdapter.getCount() == 3) {
                            // A count of 3 means the pager was built without the Playoff tab, and
                            // the tab is not added here; only the playoff sync and the dialog
                            // follow.
                            UIUtils.goService(getActivity(), Constants.PLAYOFF);
                            Utils.showPlayoffDialog(getActivity());
                        }
					}
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Registered before the syncs below start, so a config result they lead to can be
		// received.
		getActivity().registerReceiver(receiver, new IntentFilter("SYNC_CONFIG_FINISH_INTENT"));
		// PLAYOFF is started only for a playoff, and LEADERBOARD always, on every resume.
		if (isPlayoff) {
			UIUtils.goService(getActivity(), Constants.PLAYOFF);
		}
		UIUtils.goService(getActivity(), Constants.LEADERBOARD);
	}

	@Override
	public void onPause() {
		getActivity().unregisterReceiver(receiver);
		super.onPause();
	}

}
