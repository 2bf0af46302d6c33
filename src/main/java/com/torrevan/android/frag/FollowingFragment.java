/*
 * Shows the leaderboard rows of the players the user follows in a pull-to-refresh list, ordered by
 * position_int. A CursorLoader queries the leaderboard provider with a selection built from the
 * followed player ids. onResume and the broadcast receiver restart that loader, so the selection
 * is rebuilt after the follow list or the synced data changes. Sync broadcasts received between
 * onResume and onPause drive the refresh spinner and the last-checked label, and a pull starts a
 * leaderboard sync. Layout depends on orientation: landscape hides the footer and action bar and
 * tilts extra round headers.
 */
package com.torrevan.android.frag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.flurry.android.FlurryAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.torrevan.android.R;
import com.torrevan.android.TheOpen;
import com.torrevan.android.listview.FollowingCursorAdapter;
import com.torrevan.android.provider.OpenContract;
import com.torrevan.android.utils.Constants;
import com.torrevan.android.utils.UIUtils;
import com.torrevan.android.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class FollowingFragment extends Fragment implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {
	public static final String TAG = FollowingFragment.class.getSimpleName();
	private PullToRefreshListView mPullRefreshListView; // PullToRefresh view
	private ListView actualListView;
	/**
	 * Loader id that the loader callbacks below check before acting.
	 */
	private static final int FOLLOWING_LOADER = 2;
	/**
	 * These mirror Configuration.ORIENTATION_UNDEFINED and ORIENTATION_LANDSCAPE; an undefined
	 * orientation is treated as landscape.
	 */
	private static final int ORIENTATION_UNDEFINED = 0;
	private static final int ORIENTATION_LANDSCAPE = 2;
	private FollowingCursorAdapter adapter;
	/**
	 * Set in onActivityCreated and read again in onLoadFinished to decide whether the footer
	 * spacer is added.
	 */
	boolean isLandscape;


	 
	/**
	 * Registered in onResume for four actions and removed in onPause, so broadcasts are handled
	 * only while the fragment is resumed.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts can arrive while the fragment is detached or before the list view has
			// been found; all handling is skipped then.
			if (getActivity() != null && getLoaderManager() != null && mPullRefreshListView != null) {
				// set refreshing
				if (intent.getAction().equals("SYNC_LEADERBOARD_START_INTENT")) {
					Log.d(TAG, "in onReceive Broadcast receiver: start leaderboard sync");
					mPullRefreshListView.setRefreshing();
				}

				// when sync is finished - restart loader and complete refresh
				if (intent.getAction().equals("SYNC_LEADERBOARD_FINISH_INTENT")) {
					Log.d(TAG, "in onReceive Broadcast receiver: finish leaderboard sync");
					// Restarting rather than reusing the loader makes onCreateLoader run again, so
					// the query picks up the synced rows and the current follow list.
					getLoaderManager().restartLoader(FOLLOWING_LOADER, null, FollowingFragment.this);
					mPullRefreshListView.setLastUpdatedLabel("Last checked at: " + Utils.getLastUpdatedTimeAsString(getActivity(), "LEADERBOARD_LAST_UPDATED_KEY") + " ");
					mPullRefreshListView.onRefreshComplete();
				}

				// Without network the spinner started by a pull would keep running, so the refresh
				// is closed here as well.
				if (intent.getAction().equals("SYNC_NO_NETWORK")) {
					Log.d(TAG, "in onReceive Broadcast receiver: sync no network");
					Toast.makeText(getActivity(), getActivity().getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
					mPullRefreshListView.onRefreshComplete();
				}

                // Sent by HdrLeaderboardFragment whenever a tab other than Following is selected;
                // the loader restart below rebuilds the followed-player selection.
                if(intent.getAction().equals("SYNC_LEADERBOARD_UPDATED")){
                    Log.d(TAG, "in onReceive Broadcast receiver: sync leaderboard updated");
                    if(adapter != null){
                        adapter.notifyFollowingChanged(getActivity());
                    }
                    getLoaderManager().restartLoader(FOLLOWING_LOADER, null, FollowingFragment.this);
                }

			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Log.d(TAG, "in onActivityCreated");

		// These views live in the layout inflated by onCreateView, so they can be found through
		// the activity only once its view tree includes that layout.
		mPullRefreshListView = (PullToRefreshListView) getActivity().findViewById(R.id.frag_following_pull_lv);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				FlurryAgent.logEvent("Drag to refresh executed", new HashMap<String, String>() {
					{
						put("View refreshed", TAG);
					}
				});

				// Starts a LEADERBOARD sync, the same one HdrLeaderboardFragment sends on resume.
				UIUtils.goService(getActivity(), Constants.LEADERBOARD);
			}
		});
		mPullRefreshListView.setLastUpdatedLabel("Last checked at: " + Utils.getLastUpdatedTimeAsString(getActivity(), "LEADERBOARD_LAST_UPDATED_KEY"));
		actualListView = mPullRefreshListView.getRefreshableView();

		// initLoader reuses a surviving loader with this id; onResume restarts it anyway so the
		// selection is rebuilt.
		getLoaderManager().initLoader(FOLLOWING_LOADER, null, this);

		actualListView.setOnItemClickListener(this);
		actualListView.getBackground().setDither(true);

		// While the cursor is empty, the list shows this wrapper instead of rows.
		actualListView.setEmptyView(getActivity().findViewById(R.id.frag_following_empty_wrapper));

		TextView orientationTV = (TextView) getActivity().findViewById(R.id.frag_following_rotate_tv);
		Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/TradeGothicLTBoldCondensedNo20.ttf");
		orientationTV.setTypeface(face);
		
		TextView holeTV = (TextView) getActivity().findViewById(R.id.frag_following_hole_tv);
		TextView parTV = (TextView) getActivity().findViewById(R.id.frag_following_par_tv);
		TextView totalTV = (TextView) getActivity().findViewById(R.id.frag_following_total_tv);
		
		// A duration of zero applies the -25 degree tilt at once instead of animating it.
		ViewPropertyAnimator.animate(holeTV).setDuration(0).rotation(-25f);
		ViewPropertyAnimator.animate(parTV).setDuration(0).rotation(-25f);
		ViewPropertyAnimator.animate(totalTV).setDuration(0).rotation(-25f);
		
		int orientation = getResources().getConfiguration().orientation;
		// Example: orientation 2 (landscape) or 0 (undefined) gives true; 1 (portrait) gives
		// false.
		isLandscape = orientation == ORIENTATION_UNDEFINED || orientation == ORIENTATION_LANDSCAPE;
		
		SherlockFragmentActivity abs = (SherlockFragmentActivity) getActivity();

		// Landscape gives the table the whole screen by hiding the footer and action bar and
		// tilting the four round headers like the others; portrait shows the footer and action
		// bar.
		if (isLandscape) {
		    getActivity().findViewById(R.id.frag_following_footer).setVisibility(View.GONE);
        abs.getSupportActionBar().hide();
		    
		    TextView r1TV = (TextView) getActivity().findViewById(R.id.frag_following_r1_tv);
		    TextView r2TV = (TextView) getActivity().findViewById(R.id.frag_following_r2_tv);
		    TextView r3TV = (TextView) getActivity().findViewById(R.id.frag_following_r3_tv);
		    TextView r4TV = (TextView) getActivity().findViewById(R.id.frag_following_r4_tv);
		    
		    ViewPropertyAnimator.animate(r1TV).setDuration(0).rotation(-25f);
		    ViewPropertyAnimator.animate(r2TV).setDuration(0).rotation(-25f);
		    ViewPropertyAnimator.animate(r3TV).setDuration(0).rotation(-25f);
		    ViewPropertyAnimator.animate(r4TV).setDuration(0).rotation(-25f);
		} else {
            getActivity().findViewById(R.id.frag_following_footer).setVisibility(View.VISIBLE);
            abs.getSupportActionBar().show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The returned view becomes the fragment's view, which onActivityCreated then searches.
		return inflater.inflate(R.layout.fragment_following, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.i(TAG, "Item clicked: " + id + "position: " + position);

		// The click position is shifted down by one before indexing the adapter, so list row 1
		// reads the adapter's first cursor row.
		Cursor cursor = (Cursor) adapter.getItem(position - 1);
		String playerId = cursor.getString(cursor.getColumnIndex("player_id"));
		UIUtils.goPlayer(getActivity(), playerId);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Stays null for any other loader id, which leaves the leaderboard query unfiltered.
		String selection = null;
		// following
		if (id == FOLLOWING_LOADER) {
			ArrayList<String> list = Utils.getPlayersFollowing(getActivity());
			if (list != null && list.size() > 0) {
				selection = "";
				for (String playerId : list) {
					selection += "player_id=" + playerId + " OR ";
				}
				// Example: ids 12 and 34 build "player_id=12 OR player_id=34 OR ", and cutting the
				// last 4 characters removes the trailing " OR ".
				selection = selection.substring(0, selection.length() - 4);
			} else {
				// With nobody followed, the query is still filtered, asking only for player_id -1,
				// rather than running unfiltered.
				selection = "";
				selection += "player_id=-1";
			}
		}

		// Rows come back in ascending position_int order.
		return new CursorLoader(getActivity(), OpenContract.Leaderboard.CONTENT_URI, null, selection, null, "position_int ASC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// following
		if (loader.getId() == FOLLOWING_LOADER) {
			// The adapter is made once, on the first load; later loads only swap cursors.
			if (adapter == null) {
				// The spacer is added before setAdapter, which older ListView versions require for
				// footers, and only in portrait, where the footer bar is visible.
				if(!isLandscape){
				    // footer placeholder
	                View dummy = new View(getActivity());
	                dummy.setMinimumHeight(80);
	                actualListView.addFooterView(dummy, null, false);
				}
                
				adapter = new FollowingCursorAdapter(getActivity(), null, 0);
				actualListView.setAdapter(adapter);
			}

			// swapCursor does not close the previous cursor; the loader that owns it does.
			adapter.swapCursor(cursor);
			// if no players while syncing - set refreshing
			if (adapter.getCount() == 0 && ((TheOpen) getActivity().getApplication()).isSyncing()) {
				mPullRefreshListView.setRefreshing();
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if (loader.getId() == FOLLOWING_LOADER) {
			// Drops the adapter's reference to the cursor the loader is about to release.
			adapter.swapCursor(null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The same receiver is registered once per action; the single unregisterReceiver in
		// onPause removes all four.
		getActivity().registerReceiver(receiver, new IntentFilter("SYNC_LEADERBOARD_START_INTENT"));
		getActivity().registerReceiver(receiver, new IntentFilter("SYNC_LEADERBOARD_FINISH_INTENT"));
		getActivity().registerReceiver(receiver, new IntentFilter("SYNC_NO_NETWORK"));

        getActivity().registerReceiver(receiver, new IntentFilter("SYNC_LEADERBOARD_UPDATED"));

		// A sync that started before the receiver was registered sends no start broadcast here, so
		// the spinner is set from the application's flag.
		if (((TheOpen) getActivity().getApplication()).isSyncingLeaderboard()) {
			mPullRefreshListView.setRefreshing();
		}

		// Restarting on every resume rebuilds the selection, so follows changed on another screen
		// show up.
		getLoaderManager().restartLoader(FOLLOWING_LOADER, null, this);
	}

	@Override
	public void onPause() {
		getActivity().unregisterReceiver(receiver);
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		setUserVisibleHint(true);
	}
}
