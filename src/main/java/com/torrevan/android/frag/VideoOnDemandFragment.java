/*
 * Lists video-on-demand rows from OpenContract.VideoOnDemand in a pull-to-refresh list and keeps
 * them current during a background sync. A CursorLoader queries the provider, and onLoadFinished
 * swaps the result into VideoOnDemandCursorAdapter. Pulling the list passes
 * Constants.VIDEO_ON_DEMAND to UIUtils.goService. Start, finish and no-network broadcasts, heard
 * only between onResume and onPause, show or stop the indicator, requery and update the "Last
 * checked" label. Tapping a row passes its video_url to UIUtils.goHLS.
 */
package com.torrevan.android.frag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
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
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrevan.android.R;
import com.torrevan.android.TheOpen;
import com.torrevan.android.listview.VideoOnDemandCursorAdapter;
import com.torrevan.android.provider.OpenContract;
import com.torrevan.android.utils.Constants;
import com.torrevan.android.utils.UIUtils;
import com.torrevan.android.utils.Utils;

import java.util.HashMap;

/**
 * The fragment serves as both the list's click listener and the loader callbacks, so it passes
 * `this` to each.
 */
public class VideoOnDemandFragment extends Fragment implements AdapterView.OnItemClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {
  // ************************* FIELDS *****************************

  private static final int VIDEO_ON_DEMAND_LOADER = 1;

  public static final String TAG = VideoOnDemandFragment.class.getSimpleName();

  /**
   * This is the ListView inside the pull-to-refresh wrapper. Its positions run one ahead of the
   * adapter's, as onItemClick shows.
   */
  private ListView actualListView;

  /**
   * The adapter is created without a cursor and receives one in onLoadFinished.
   */
  private VideoOnDemandCursorAdapter adapter;

  // Pull to refresh
  private PullToRefreshListView mPullRefreshListView;

  // ************************* CALLBACKS *****************************

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Log.d(TAG, "in onActivityCreated");
    // The view is found through the activity, so the layout inflated in onCreateView must already
    // be attached when this runs.
    mPullRefreshListView = (PullToRefreshListView) this.getActivity().findViewById(R.id.frag_video_on_demand_pull_lv);
    mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
      
      @Override
      public void onRefresh(PullToRefreshBase refreshView) {
        // The event carries a single entry naming this fragment's TAG, built with a double-brace
        // anonymous HashMap.
        FlurryAgent.logEvent("Drag to refresh executed", new HashMap<String, String>() {{put("View refreshed", VideoOnDemandFragment.TAG);}});
        // The spinner keeps running after this call until a finish or no-network broadcast calls
        // onRefreshComplete.
        UIUtils.goService(VideoOnDemandFragment.this.getActivity(), Constants.VIDEO_ON_DEMAND);
      }
    });
    mPullRefreshListView.setLastUpdatedLabel("Last checked at: "+ Utils.getLastUpdatedTimeAsString(this.getActivity(), "VIDEO_ON_DEMAND_LAST_UPDATED_KEY"));
    actualListView = mPullRefreshListView.getRefreshableView();
    // Loader id 1 with this fragment as callbacks. Results come back through onLoadFinished, which
    // fills the adapter created on the next line.
    getLoaderManager().initLoader(VIDEO_ON_DEMAND_LOADER, null, this);
    adapter = new VideoOnDemandCursorAdapter(getActivity(), null, 0);
    actualListView.setAdapter(adapter);
    actualListView.setOnItemClickListener(this);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A null root leaves attaching the view to the fragment framework.
    return inflater.inflate(R.layout.fragment_video_on_demand, null);
  }

  /*
   * ------------------------------------ on list item click -----------------------------------------
   * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
   * android.view.View, int, long)
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    // position is offset by one for the pull-to-refresh header
    Cursor cursor = (Cursor) adapter.getItem(position - 1);
    // The URL is read from the video_url column by name. A missing column gives index -1.
    String url = cursor.getString(cursor.getColumnIndex("video_url"));
    
    // The URL goes straight to UIUtils.goHLS without any check here.
    UIUtils.goHLS(this.getActivity(), url);

  }

  /*
   * ------------------------------------ loader callbacks -----------------------------------------
   * @see
   * android.support.v4.app.LoaderManager.LoaderCallbacks#onCreateLoader(int,
   * android.os.Bundle)
   */
  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // All four null arguments ask for every column and every row in the provider's default order.
    return new CursorLoader(getActivity(), OpenContract.VideoOnDemand.CONTENT_URI, null, null, null, null);
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
    if (loader.getId() == VIDEO_ON_DEMAND_LOADER) {
      adapter.swapCursor(cursor);
      // If the query finds no rows while the app reports a sync, the spinner is shown so the empty
      // list reads as loading.
      if (adapter.getCount() == 0 && ((TheOpen) getActivity().getApplication()).isSyncing()) {
        mPullRefreshListView.setRefreshing();
      }

    }
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    if (loader.getId() == VIDEO_ON_DEMAND_LOADER) {
      // Releasing the cursor here keeps the adapter from using it after the loader closes it.
      adapter.swapCursor(null);
    }
  }

  /*
   * ------------------------------------ fragment callbacks -----------------------------------------
   * @see android.support.v4.app.Fragment#onResume()
   */
  @Override
  public void onResume() {
    super.onResume();
    // The same receiver takes three filters. The one unregisterReceiver in onPause removes them
    // all.
    this.getActivity().registerReceiver(receiver, new IntentFilter("SYNC_VIDEO_ON_DEMAND_START_INTENT"));
    this.getActivity().registerReceiver(receiver, new IntentFilter("SYNC_VIDEO_ON_DEMAND_FINISH_INTENT"));
    this.getActivity().registerReceiver(receiver, new IntentFilter("SYNC_NO_NETWORK"));
    // Broadcasts missed while paused are made up for by reading the application's video-on-demand
    // sync flag.
    if (((TheOpen) getActivity().getApplication()).isSyncingVideoOnDemand()) {
      mPullRefreshListView.setRefreshing();
    }
    // The query reruns on every resume so rows stored while paused appear.
    getLoaderManager().restartLoader(VIDEO_ON_DEMAND_LOADER, null, this);

  }

  @Override
  public void onPause() {
    // Pairs with the registration in onResume. Unregistering twice would throw
    // IllegalArgumentException.
    this.getActivity().unregisterReceiver(receiver);
    super.onPause();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Only keeps the user-visible hint set; no state is saved
    this.setUserVisibleHint(true);
  }

  // ************************* BROADCAST RECEIVER *****************************

  BroadcastReceiver receiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      // The receiver skips the broadcast when the fragment has no activity or its list view is not
      // yet set up.
      if (VideoOnDemandFragment.this.getActivity() == null || VideoOnDemandFragment.this.getLoaderManager() == null
          || VideoOnDemandFragment.this.mPullRefreshListView == null) {
        return;
      }

      // Each action check is separate, and an intent matches at most one of them.
      if (intent.getAction().equals("SYNC_VIDEO_ON_DEMAND_START_INTENT")) {
        Log.d(TAG, "in onReceive Broadcast receiver: start videos sync");
        VideoOnDemandFragment.this.mPullRefreshListView.setRefreshing();
      }
      if (intent.getAction().equals("SYNC_VIDEO_ON_DEMAND_FINISH_INTENT")) {
        Log.d(TAG, "in onReceive Broadcast receiver: finish sync");
        // The rows are reloaded first, then the label shows the newly stored time, then the
        // spinner stops.
        VideoOnDemandFragment.this.getLoaderManager().restartLoader(VIDEO_ON_DEMAND_LOADER, null, VideoOnDemandFragment.this);
        VideoOnDemandFragment.this.mPullRefreshListView.setLastUpdatedLabel("Last checked at: "  + Utils.getLastUpdatedTimeAsString(VideoOnDemandFragment.this.getActivity(), "VIDEO_ON_DEMAND_LAST_UPDATED_KEY") + " ");
        VideoOnDemandFragment.this.mPullRefreshListView.onRefreshComplete();

      }
      
      if (intent.getAction().equals("SYNC_NO_NETWORK")) {
        Log.d(TAG, "in onReceive Broadcast receiver: sync no network");
        // The no-network case shows a short toast and also ends the refresh, so the indicator does
        // not keep spinning.
        Toast.makeText(VideoOnDemandFragment.this.getActivity(), VideoOnDemandFragment.this.getActivity().getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
        VideoOnDemandFragment.this.mPullRefreshListView.onRefreshComplete();
      
      }
      
      
    }
  };

}
