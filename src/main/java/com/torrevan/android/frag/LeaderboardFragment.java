/*
 * Shows a leaderboard list read through a CursorLoader from the leaderboard content URI and keeps
 * it current by starting a sync service, both on pull-to-refresh and on a repeating Handler timer.
 * onActivityCreated wires up the views and the loader, and picks a layout variant for orientation
 * and tablet. onResume registers a receiver for sync broadcasts and either shows the spinner or
 * starts the timer; onPause undoes both. Sync-finished and no-network broadcasts reschedule the
 * timer, so each periodic refresh is counted from the end of the last sync attempt. The list
 * adapter is created lazily on the first load and reused after that.
 */
package com.torrevan.android.frag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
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
import com.torrevan.android.listview.LeaderboardCursorAdapter;
import com.torrevan.android.provider.OpenContract;
import com.torrevan.android.utils.Constants;
import com.torrevan.android.utils.UIUtils;
import com.torrevan.android.utils.Utils;

import java.util.HashMap;

public class LeaderboardFragment extends Fragment implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {
    public static final String TAG = LeaderboardFragment.class.getSimpleName();

    /**
     * Loader id, checked in each loader callback so results from any other loader on the same
     * manager are ignored.
     */
    private static final int LEADERBOARD_LOADER = 1;
    /**
     * Static, so one value is shared by every instance. It holds milliseconds: the default 300000
     * is five minutes, and onActivityCreated replaces it with the stored preference.
     */
    private static long REFRESH_TIME = 300000;

    private LeaderboardCursorAdapter adapter;

    private PullToRefreshListView mPullRefreshListView;

    private ListView actualListView;

    private Typeface face;

    private static final int ORIENTATION_UNDEFINED = 0;
    private static final int ORIENTATION_LANDSCAPE = 2;

    /**
     * Set in onActivityCreated and read later in onLoadFinished to decide whether the spacer row
     * below the list is needed.
     */
    boolean isLandscape = false;

    /**
     * Both the pull-to-refresh path and the periodic path post refreshRunnable here, so
     * removeCallbacks on this one handler cancels any pending refresh.
     */
    private Handler handler = new Handler();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.d(TAG, "in onActivityCreated");

        // The preference is stored as a string and parsed here, so a value such as "60000" gives a
        // one-minute interval; a non-numeric value makes Long.valueOf throw.
        REFRESH_TIME = Long.valueOf(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("config_refresh_ms", "300000"));

        //Pull to refresh
        mPullRefreshListView = (PullToRefreshListView) getActivity().findViewById(R.id.frag_leaderboard_pull_lv);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                //Flurry analytics
                FlurryAgent.logEvent("Drag to refresh executed",new HashMap<String,String>() { { put("View refreshed", TAG); } });
                // The spinner started by the pull stays up until the receiver sees a finish or
                // no-network broadcast and calls onRefreshComplete.
                UIUtils.goService(getActivity(), Constants.LEADERBOARD);
            }
        });

        mPullRefreshListView.setLastUpdatedLabel("Last checked at: " + Utils.getLastUpdatedTimeAsString(getActivity(), "LEADERBOARD_LAST_UPDATED_KEY"));

        //Additional Set up for the ListView
        actualListView = mPullRefreshListView.getRefreshableView();
        // The ListView shows this view in place of the list whenever the adapter has no rows.
        actualListView.setEmptyView(getActivity().findViewById(R.id.frag_leaderboard_empty_tv));

        //Set up the loader manager
        getLoaderManager().initLoader(LEADERBOARD_LOADER, null, this);

        //Set OnItemClick for the listview - the IDs being returned are the _ids in the leaderboard table
        actualListView.setOnItemClickListener(this);
        actualListView.getBackground().setDither(true);

        //Set typeface and animate the TextViews
        TextView orientationTV = (TextView) getActivity().findViewById(R.id.frag_leaderboard_rotate_tv);
        face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/TradeGothicLTBoldCondensedNo20.ttf");
        orientationTV.setTypeface(face);

        TextView holeTV = (TextView) getActivity().findViewById(R.id.frag_leaderboard_hole_tv);
        TextView parTV = (TextView) getActivity().findViewById(R.id.frag_leaderboard_par_tv);
        TextView totalTV = (TextView) getActivity().findViewById(R.id.frag_leaderboard_total_tv);

        // A zero duration applies the -25 degree tilt at once instead of animating it.
        ViewPropertyAnimator.animate(holeTV).setDuration(0).rotation(-25);
        ViewPropertyAnimator.animate(parTV).setDuration(0).rotation(-25);
        ViewPropertyAnimator.animate(totalTV).setDuration(0).rotation(-25);

        //Get screen orientation
        //Orientation values 0 and 2 are both treated as landscape
        int orientation = getResources().getConfiguration().orientation;
        // Portrait (1) counts as not landscape, and so does any value other than 0 or 2.
        isLandscape = orientation == ORIENTATION_UNDEFINED || orientation == ORIENTATION_LANDSCAPE;

        //Set up the footer and action bar depending on portrait or landscape
        //Get the actionbarsherlock fragment activity
        SherlockFragmentActivity abs = (SherlockFragmentActivity) getActivity();

        // A phone in landscape gets the whole screen for rows: the footer and the action bar are
        // hidden, and the round labels are tilted like the column headers.
        if (isLandscape && !Utils.isTablet(getActivity())) {
            getActivity().findViewById(R.id.frag_leaderboard_footer).setVisibility(View.GONE);
            abs.getSupportActionBar().hide();

            //Animate footer rotations
            TextView r1TV = (TextView) getActivity().findViewById(R.id.frag_leaderboard_r1_tv);
            TextView r2TV = (TextView) getActivity().findViewById(R.id.frag_leaderboard_r2_tv);
            TextView r3TV = (TextView) getActivity().findViewById(R.id.frag_leaderboard_r3_tv);
            TextView r4TV = (TextView) getActivity().findViewById(R.id.frag_leaderboard_r4_tv);

            ViewPropertyAnimator.animate(r1TV).setDuration(0).rotation(-25);
            ViewPropertyAnimator.animate(r2TV).setDuration(0).rotation(-25);
            ViewPropertyAnimator.animate(r3TV).setDuration(0).rotation(-25);
            ViewPropertyAnimator.animate(r4TV).setDuration(0).rotation(-25);
        } else {
            getActivity().findViewById(R.id.frag_leaderboard_footer).setVisibility(View.VISIBLE);
            abs.getSupportActionBar().show();
        }

        // A landscape tablet first passes through the else branch above, which shows the footer
        // and action bar; this check then hides the footer again, so only the action bar stays.
        if (isLandscape && Utils.isTablet(getActivity())) {
            getActivity().findViewById(R.id.frag_leaderboard_footer).setVisibility(View.GONE);
        }

        //Get shared preference to see if leaderboard should be hidden or not and hide
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Read as a string and compared without case, so "TRUE" also hides the list. The list is
        // hidden unless the preference holds some other value.
        String hideBoolean = prefs.getString("android_hide_leaderboard", "true");
        if (hideBoolean.equalsIgnoreCase("true")) {
            mPullRefreshListView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is passed, so the inflated view is returned unattached and the fragment
        // framework adds it to the container.
        return inflater.inflate(R.layout.fragment_leaderboard, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i(TAG, "Item clicked: " + id + "position: " + position);

        //The player id gets returned through the cursor so start the player detail activity through this player id
        Cursor cursor = (Cursor) adapter.getItem(position - 1);
        // The click position counts one row ahead of the adapter, so it is shifted back by one.
        // For example, tapping the first player reports position 1 and reads adapter item 0, whose
        // cursor row supplies player_id.
        String playerId = cursor.getString(cursor.getColumnIndex("player_id"));

        UIUtils.goPlayer(getActivity(), playerId);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A null projection and selection return every column of every row, ordered by
        // position_int ascending.
        return new CursorLoader(getActivity(), OpenContract.Leaderboard.CONTENT_URI, null, null, null, "position_int ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Only the leaderboard loader is handled.
        if (loader.getId() == LEADERBOARD_LOADER) {
            //If the adapter is null create it
            if (adapter == null) {
                //Add an extra view to the end of the list to stop the last item from being
                //obscured by the footer
                if (cursor.getCount() > 0 && !isLandscape) {
                    // This runs only while the adapter is still null, so the 80-pixel spacer is
                    // added at most once, and before setAdapter. If the first load is empty or in
                    // landscape, no spacer is ever added.
                    View dummy = new View(getActivity());
                    dummy.setMinimumHeight(80);
                    actualListView.addFooterView(dummy, null, false);
                }

                // The adapter starts with no cursor; the loader's cursor is supplied by swapCursor
                // just below, and the loader remains its owner.
                adapter = new LeaderboardCursorAdapter(getActivity(), null, 0);
                actualListView.setAdapter(adapter);
            }

            //Swap the cursor in the adapter
            adapter.swapCursor(cursor);

            //If the adapter is empty, the first sync is still being processed
            //so set the list to be refreshing.
            if (adapter != null && adapter.getCount() == 0 && ((TheOpen) getActivity().getApplication()).isSyncing()) {
                // isSyncing comes from the application object, so a sync started elsewhere still
                // shows the spinner over an empty table.
                mPullRefreshListView.setRefreshing();
            }
        }
    }

    //Swap the adapter's cursor to null
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (loader.getId() == LEADERBOARD_LOADER) {
            // Drops the adapter's reference before the loader closes the cursor, so the list never
            // reads from a closed cursor.
            adapter.swapCursor(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // One receiver is registered under four filters; the single unregisterReceiver call in
        // onPause removes all of them.
        getActivity().registerReceiver(receiver, new IntentFilter("SYNC_LEADERBOARD_START_INTENT"));
        getActivity().registerReceiver(receiver, new IntentFilter("SYNC_LEADERBOARD_FINISH_INTENT"));
        getActivity().registerReceiver(receiver, new IntentFilter("SYNC_NO_NETWORK"));
        getActivity().registerReceiver(receiver, new IntentFilter("SYNC_FOLLOWING_UPDATED"));

        //The user could go to the player details page just as the sync is running and then return to see this
        if (((TheOpen) getActivity().getApplication()).isSyncingLeaderboard()) {
            // If a leaderboard sync is already running, the finish broadcast will reschedule the
            // timer. Otherwise the runnable starts a sync almost at once and then keeps
            // rescheduling itself.
            mPullRefreshListView.setRefreshing();
        } else {
            handler.postDelayed(refreshRunnable, 1);
        }

        //Restart the loader to refresh the cursor
        getLoaderManager().restartLoader(LEADERBOARD_LOADER, null, this);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {

            // Broadcasts can arrive while the fragment is detached or before its views exist; in
            // that case they are dropped.
            if (getActivity() != null && getLoaderManager() != null && mPullRefreshListView != null) {
                if (intent.getAction().equals("SYNC_LEADERBOARD_START_INTENT")) {
                    Log.d(TAG, "in onReceive Broadcast receiver: start leaderboard sync");

                    mPullRefreshListView.setRefreshing();
                }

                if (intent.getAction().equals("SYNC_LEADERBOARD_FINISH_INTENT")) {
                    Log.d(TAG, "in onReceive Broadcast receiver: finish leaderboard sync");

                    // Reloads the cursor so the list shows the rows the sync just wrote.
                    getLoaderManager().restartLoader(LEADERBOARD_LOADER, null, LeaderboardFragment.this);

                    //Completed leaderboard sync
                    mPullRefreshListView.setLastUpdatedLabel("Last checked at: " + Utils.getLastUpdatedTimeAsString(getActivity(), "LEADERBOARD_LAST_UPDATED_KEY") + " ");
                    mPullRefreshListView.onRefreshComplete();

                    if (handler != null) {
                        // Removing before posting leaves only one pending refresh. With the
                        // default interval, the next sync starts five minutes after this one
                        // finished, not on the old schedule.
                        handler.removeCallbacks(refreshRunnable);
                        handler.postDelayed(refreshRunnable, REFRESH_TIME);
                    }
                }

                if (intent.getAction().equals("SYNC_NO_NETWORK")) {
                    Log.d(TAG, "in onReceive Broadcast receiver: sync no network");

                    //Tell the user they probably have no internet
                    Toast.makeText(getActivity(), getActivity().getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();

                    //Stop the loading interface
                    mPullRefreshListView.onRefreshComplete();

                    // A failed sync is retried after the same interval as a successful one.
                    if (handler != null) {
                        handler.removeCallbacks(refreshRunnable);
                        handler.postDelayed(refreshRunnable, REFRESH_TIME);
                    }
                }

                if (intent.getAction().equals("SYNC_FOLLOWING_UPDATED")) {
                    Log.d(TAG, "in onReceive Broadcast receiver: sync following updated");

                    // The adapter is made by the first load, which may not have finished yet.
                    if (adapter != null) {
                        // The adapter hears about the change first, then the loader restart below
                        // reloads the rows.
                        adapter.notifyFollowingChanged(getActivity());
                    }

                    //Restart the loader to refresh the cursor
                    getLoaderManager().restartLoader(LEADERBOARD_LOADER, null, LeaderboardFragment.this);
                }
            }

        }
    };

    /**
     * Each run starts a sync and reposts itself, which makes the refresh periodic. The chain stops
     * when the activity is gone or when onPause removes the callback.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Without an attached activity the runnable neither starts the service nor reposts, so
            // the chain ends here.
            if (getActivity() != null) {
                UIUtils.goService(getActivity(), Constants.LEADERBOARD);
                handler.postDelayed(refreshRunnable, REFRESH_TIME);
            }
        }
    };

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(receiver);

        if (handler != null) {
            // Cancels any pending refresh so no sync is started while the fragment is paused.
            handler.removeCallbacks(refreshRunnable);
        }

        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Marks the fragment as visible to the user; nothing is written to outState.
        setUserVisibleHint(true);
    }
}
