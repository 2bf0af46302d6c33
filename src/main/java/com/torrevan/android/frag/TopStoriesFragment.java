/*
 * Shows news rows from OpenContract.News in a pull-to-refresh list and keeps that list in step
 * with a background news sync. A CursorLoader queries the provider, and onLoadFinished hands the
 * cursor to TopStoriesCursorAdapter. Pulling the list passes Constants.NEWS to UIUtils.goService,
 * which starts the refresh. Broadcasts for sync start, sync finish and no network are received
 * only between onResume and onPause. They drive the refresh indicator, reload the cursor and
 * update the "Last checked" label. A tap opens the row's article by its guid, and a long press
 * highlights the row and opens an action mode that shares its title and description as plain text.
 */
package com.torrevan.android.frag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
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

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrevan.android.R;
import com.torrevan.android.TheOpen;
import com.torrevan.android.listview.TopStoriesCursorAdapter;
import com.torrevan.android.provider.OpenContract;
import com.torrevan.android.utils.Constants;
import com.torrevan.android.utils.UIUtils;
import com.torrevan.android.utils.Utils;

import java.util.HashMap;

/**
 * The fragment is itself the click listener, the long-click listener and the loader callback, so
 * it passes `this` to the list and to the LoaderManager.
 */
public class TopStoriesFragment extends SherlockFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, LoaderManager.LoaderCallbacks<Cursor> {
  // ************************* FIELDS *****************************

  private static final int TOP_STORIES_LOADER = 1;

  public static final String TAG = TopStoriesFragment.class.getSimpleName();

  /**
   * This is the ListView inside the pull-to-refresh wrapper. The positions it reports are one
   * higher than adapter positions, which is why both click handlers subtract one.
   */
  private ListView actualListView;

  /**
   * The adapter starts with no cursor, so the list stays empty until onLoadFinished swaps one in.
   */
  private TopStoriesCursorAdapter adapter;

  // Pull to refresh
  private PullToRefreshListView mPullRefreshListView;

  ActionMode mMode;

  /**
   * The row highlighted by the latest long press; onDestroyActionMode clears its background.
   */
  View mActionModeView;

  /**
   * Built in onItemLongClick and read by createShareIntent, so the share always carries the text
   * of the most recently long-pressed row.
   */
  String mActionModeText = "";

  // ************************* CALLBACKS *****************************
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Log.d(TAG, "in onActivityCreated");
    // The lookup goes through the activity, so it needs the layout from onCreateView to be
    // attached already. That is why it happens here and not in onCreateView.
    mPullRefreshListView = (PullToRefreshListView) this.getActivity().findViewById(R.id.frag_top_stories_pull_lv);
    mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

      @Override
      public void onRefresh(PullToRefreshBase refreshView) {
        // The double-brace initializer builds a one-entry map, an anonymous HashMap subclass, that
        // tags the event with this fragment's TAG.
        FlurryAgent.logEvent("Drag to refresh executed", new HashMap<String, String>() {
          {
            put("View refreshed", TopStoriesFragment.TAG);
          }
        });
        // The indicator is not stopped here. It keeps spinning until a finish or no-network
        // broadcast calls onRefreshComplete.
        UIUtils.goService(TopStoriesFragment.this.getActivity(), Constants.NEWS);
      }
    });
    // The stored timestamp is read under "NEWS_LAST_UPDATED_KEY". The finish broadcast rereads the
    // same key after each sync.
    mPullRefreshListView.setLastUpdatedLabel("Last checked at: " + Utils.getLastUpdatedTimeAsString(this.getActivity(), "NEWS_LAST_UPDATED_KEY"));
    actualListView = mPullRefreshListView.getRefreshableView();

    // Loader id 1 with this fragment as callbacks. The query results arrive later in
    // onLoadFinished, which then fills the adapter created just below.
    getLoaderManager().initLoader(TOP_STORIES_LOADER, null, this);
    adapter = new TopStoriesCursorAdapter(getActivity(), null, 0);
    actualListView.setAdapter(adapter);
    actualListView.setOnItemClickListener(this);
    actualListView.setOnItemLongClickListener(this);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflating with a null root means the fragment framework, not this call, adds the view to the
    // container.
    return inflater.inflate(R.layout.fragment_top_stories, null);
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
    // The guid column is found by name. getColumnIndex returns -1 if the projection lacks that
    // column.
    String guid = cursor.getString(cursor.getColumnIndex("guid"));

    UIUtils.goViewNewsArticle(this.getActivity(), guid);

  }

  /*
   * ------------------------------------ loader callbacks -----------------------------------------
   * @see
   * android.support.v4.app.LoaderManager.LoaderCallbacks#onCreateLoader(int,
   * android.os.Bundle)
   */
  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // With null projection, selection, arguments and sort order, the query asks for every column
    // of every row in the provider's default order.
    return new CursorLoader(getActivity(), OpenContract.News.CONTENT_URI, null, null, null, null);
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
    if (loader.getId() == TOP_STORIES_LOADER) {
      adapter.swapCursor(cursor);
      // An empty result while the app reports a sync in progress shows the spinner, so the empty
      // list reads as loading. The finish broadcast stops it later.
      if (adapter.getCount() == 0 && ((TheOpen) getActivity().getApplication()).isSyncing()) {
        mPullRefreshListView.setRefreshing();
      }

    }
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    if (loader.getId() == TOP_STORIES_LOADER) {
      // Dropping the cursor here keeps the adapter from touching a cursor the loader is about to
      // close.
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
    // One receiver is registered under three filters. The single unregisterReceiver call in
    // onPause removes all three registrations.
    this.getActivity().registerReceiver(receiver, new IntentFilter("SYNC_NEWS_START_INTENT"));
    this.getActivity().registerReceiver(receiver, new IntentFilter("SYNC_NEWS_FINISH_INTENT"));
    this.getActivity().registerReceiver(receiver, new IntentFilter("SYNC_NO_NETWORK"));
    // Broadcasts sent while paused are missed, so the spinner state is restored from the
    // application's news-sync flag.
    if (((TheOpen) getActivity().getApplication()).isSyncingNews()) {
      mPullRefreshListView.setRefreshing();
    }
    // Restarting, rather than reusing, the loader reruns the query so rows written while the
    // fragment was paused appear.
    getLoaderManager().restartLoader(TOP_STORIES_LOADER, null, this);

  }

  @Override
  public void onPause() {
    // This must pair with the registration in onResume. Unregistering a receiver that is not
    // registered throws IllegalArgumentException.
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
      // Broadcasts can arrive while the fragment is detached or before its views exist. In that
      // case the receiver does nothing.
      if (TopStoriesFragment.this.getActivity() == null || TopStoriesFragment.this.getLoaderManager() == null
          || TopStoriesFragment.this.mPullRefreshListView == null) {
        return;
      }

      // An intent has one action, so at most one of the three independent checks below matches.
      if (intent.getAction().equals("SYNC_NEWS_START_INTENT")) {
        Log.d(TAG, "in onReceive Broadcast receiver: start top stories sync");
        TopStoriesFragment.this.mPullRefreshListView.setRefreshing();
      }
      if (intent.getAction().equals("SYNC_NEWS_FINISH_INTENT")) {
        Log.d(TAG, "in onReceive Broadcast receiver: finish sync");
        // The order is: reload rows from the provider, refresh the label from the newly stored
        // time, then stop the spinner.
        TopStoriesFragment.this.getLoaderManager().restartLoader(TOP_STORIES_LOADER, null, TopStoriesFragment.this);
        TopStoriesFragment.this.mPullRefreshListView.setLastUpdatedLabel("Last checked at: "
            + Utils.getLastUpdatedTimeAsString(TopStoriesFragment.this.getActivity(), "NEWS_LAST_UPDATED_KEY") + " ");
        TopStoriesFragment.this.mPullRefreshListView.onRefreshComplete();

      }

      if (intent.getAction().equals("SYNC_NO_NETWORK")) {
        Log.d(TAG, "in onReceive Broadcast receiver: sync no network");
        // The no-network case also calls onRefreshComplete, so a spinner started by a pull or a
        // start broadcast does not run forever.
        Toast.makeText(TopStoriesFragment.this.getActivity(),
                TopStoriesFragment.this.getActivity().getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
        TopStoriesFragment.this.mPullRefreshListView.onRefreshComplete();

      }

    }
  };

  // ************************* Long click for fun and stuff *****************************

  @Override
  public boolean onItemLongClick(AdapterView<?> adap, View view, int position, long id) {

    // Each long press starts a fresh action mode with a new callback, whose onCreateActionMode
    // adds the Share item.
    mMode = ((SherlockFragmentActivity) getActivity()).startActionMode(new AnActionModeOfEpicProportions());
    mActionModeView = view;
    mActionModeView.setBackgroundColor(getActivity().getResources().getColor(R.color.ics_blue));

    // The same one-off adjustment as in onItemClick maps the list position to the cursor row.
    Cursor cursor = (Cursor) adapter.getItem(position - 1);
    String title = cursor.getString(cursor.getColumnIndex("title"));
    String desc = cursor.getString(cursor.getColumnIndex("description"));
    // For title "A" and description "B" it is "A\n\nB".
    mActionModeText = title + "\n\n" + desc;

    // Returning true consumes the long press, so onItemClick does not also fire for it.
    return true;
  }

  /*
   * Create intent to share link
   */
  private Intent createShareIntent() {
    // ACTION_SEND with type text/plain lets any app that accepts plain text receive
    // mActionModeText as EXTRA_TEXT.
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    shareIntent.putExtra(Intent.EXTRA_TEXT, mActionModeText);
    return shareIntent;
  }

  /**
   * Share is the only menu item the callback adds, so onActionItemClicked acts on any click
   * without checking which item was chosen.
   */
  private final class AnActionModeOfEpicProportions implements ActionMode.Callback {

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
      menu.add("Share").setIcon(R.drawable.ic_menu_share_holo_light).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
      return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
      // Returning false tells the action mode the menu was not changed.
      return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
      // The intent is started directly, without a chooser. mode.finish() then closes the action
      // mode, which runs onDestroyActionMode.
      startActivity(createShareIntent());
      mode.finish();
      return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
      // Passing null removes the row's background entirely instead of restoring an earlier
      // drawable.
      if (mActionModeView != null) {
        mActionModeView.setBackgroundDrawable(null);
      }
    }
  }
}
