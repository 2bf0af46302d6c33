/*
 * Shows weather rows from OpenContract.Weather in a pull-to-refresh list with no row interaction.
 * A CursorLoader queries the provider, and onLoadFinished swaps the result into
 * WeatherCursorAdapter. Pulling the list passes Constants.WEATHER to UIUtils.goService. A receiver
 * active only between onResume and onPause turns sync start, finish and no-network broadcasts into
 * spinner changes, a requery and a new "Last checked" label.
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
import android.widget.ListView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrevan.android.R;
import com.torrevan.android.TheOpen;
import com.torrevan.android.listview.WeatherCursorAdapter;
import com.torrevan.android.provider.OpenContract;
import com.torrevan.android.utils.Constants;
import com.torrevan.android.utils.UIUtils;
import com.torrevan.android.utils.Utils;

import java.util.HashMap;

/**
 * Only loader callbacks are implemented, so rows are display only and no click listener is set.
 */
public class WeatherFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
  // ************************* FIELDS *****************************

  private static final int WEATHER_LOADER = 1;

  public static final String TAG = WeatherFragment.class.getSimpleName();

  /**
   * The ListView wrapped by the pull-to-refresh view; it only receives the adapter.
   */
  private ListView actualListView;

  private WeatherCursorAdapter adapter;

  // Pull to refresh
  private PullToRefreshListView mPullRefreshListView;

  // ************************* CALLBACKS *****************************

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Log.d(TAG, "in onActivityCreated");
    // The view is found through the activity, so the layout from onCreateView must be attached
    // before this runs.
    mPullRefreshListView = (PullToRefreshListView) this.getActivity().findViewById(R.id.frag_weather_pull_lv);
    mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
      
      @Override
      public void onRefresh(PullToRefreshBase refreshView) {
        // The event is tagged with a one-entry map naming this fragment's TAG.
        FlurryAgent.logEvent("Drag to refresh executed", new HashMap<String, String>() {{put("View refreshed", WeatherFragment.TAG);}});
        // The spinner started by the pull is stopped only by a later finish or no-network
        // broadcast.
        UIUtils.goService(WeatherFragment.this.getActivity(), Constants.WEATHER);
      }
    });
    mPullRefreshListView.setLastUpdatedLabel("Last checked at: "+ Utils.getLastUpdatedTimeAsString(this.getActivity(), "WEATHER_LAST_UPDATED_KEY"));
    actualListView = mPullRefreshListView.getRefreshableView();

    // Loader id 1 with this fragment as callbacks. Rows reach the adapter, created next, through
    // onLoadFinished.
    getLoaderManager().initLoader(WEATHER_LOADER, null, this);
    adapter = new WeatherCursorAdapter(getActivity(), null, 0);
    actualListView.setAdapter(adapter);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // With a null root, the fragment framework attaches the inflated view.
    return inflater.inflate(R.layout.fragment_weather, null);
  }


  /*
   * ------------------------------------ loader callbacks -----------------------------------------
   * @see
   * android.support.v4.app.LoaderManager.LoaderCallbacks#onCreateLoader(int,
   * android.os.Bundle)
   */
  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // Null projection, selection, arguments and sort order request every column and row in the
    // provider's default order.
    return new CursorLoader(getActivity(), OpenContract.Weather.CONTENT_URI, null, null, null, null);
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
    if (loader.getId() == WEATHER_LOADER) {
      adapter.swapCursor(cursor);
      // An empty result during a sync shows the spinner, so the list reads as loading rather than
      // empty.
      if (adapter.getCount() == 0 && ((TheOpen) getActivity().getApplication()).isSyncing() ) {
        mPullRefreshListView.setRefreshing();
      }

    }
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    if (loader.getId() == WEATHER_LOADER) {
      // The cursor is released before the loader closes it.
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
    // One receiver is registered under three filters. The single unregisterReceiver in onPause
    // removes all of them.
    this.getActivity().registerReceiver(receiver, new IntentFilter("SYNC_WEATHER_START_INTENT"));
    this.getActivity().registerReceiver(receiver, new IntentFilter("SYNC_WEATHER_FINISH_INTENT"));
    this.getActivity().registerReceiver(receiver, new IntentFilter("SYNC_NO_NETWORK"));
    // Broadcasts sent while paused are missed, so the spinner is restored from the application's
    // weather-sync flag.
    if (((TheOpen) getActivity().getApplication()).isSyncingWeather()) {
      mPullRefreshListView.setRefreshing();
    }
    // Restarting reruns the query so data stored while the fragment was paused shows up.
    getLoaderManager().restartLoader(WEATHER_LOADER, null, this);

  }

  @Override
  public void onPause() {
    // Must follow the registration in onResume, or unregisterReceiver throws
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
      // The receiver ignores broadcasts that arrive while the fragment is detached or its list
      // view is unset.
      if (WeatherFragment.this.getActivity() == null || WeatherFragment.this.getLoaderManager() == null
          || WeatherFragment.this.mPullRefreshListView == null) {
        return;
      }

      if (intent.getAction().equals("SYNC_WEATHER_START_INTENT")) {
        Log.d(TAG, "in onReceive Broadcast receiver: start top stories sync");
        WeatherFragment.this.mPullRefreshListView.setRefreshing();
      }
      // The rows are requeried, the label is refreshed from "WEATHER_LAST_UPDATED_KEY", then the
      // spinner stops.
      if (intent.getAction().equals("SYNC_WEATHER_FINISH_INTENT")) {
        Log.d(TAG, "in onReceive Broadcast receiver: finish sync");
        WeatherFragment.this.getLoaderManager().restartLoader(WEATHER_LOADER, null, WeatherFragment.this);
        WeatherFragment.this.mPullRefreshListView.setLastUpdatedLabel("Last checked at: " + Utils.getLastUpdatedTimeAsString(WeatherFragment.this.getActivity(), "WEATHER_LAST_UPDATED_KEY") + " ");
        WeatherFragment.this.mPullRefreshListView.onRefreshComplete();

      }
      
      // The no-network case shows a toast and ends the refresh so the indicator does not stay on.
      if (intent.getAction().equals("SYNC_NO_NETWORK")) {
        Log.d(TAG, "in onReceive Broadcast receiver: sync no network");
        Toast.makeText(WeatherFragment.this.getActivity(), WeatherFragment.this.getActivity().getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
        WeatherFragment.this.mPullRefreshListView.onRefreshComplete();
      
      }

    }
  };

}
