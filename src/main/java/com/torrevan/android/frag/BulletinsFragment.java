/*
 * Shows bulletins from the content provider in a pull-to-refresh list and keeps the refresh
 * spinner in step with background sync. A CursorLoader reads Bulletins rows and passes the cursor
 * to the adapter. Pulling the list logs an analytics event and starts the bulletins sync through
 * UIUtils.goService. While the fragment is resumed, a broadcast receiver handles sync-start,
 * sync-finish and no-network signals: it shows the spinner, or reloads rows and updates the
 * last-checked label, or ends the spinner. A long press highlights a row and opens an action mode
 * whose Share item sends that row's title as plain text.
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

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrevan.android.R;
import com.torrevan.android.TheOpen;
import com.torrevan.android.listview.BulletinsCursorAdapter;
import com.torrevan.android.provider.OpenContract;
import com.torrevan.android.utils.Constants;
import com.torrevan.android.utils.UIUtils;
import com.torrevan.android.utils.Utils;

import java.util.HashMap;

public class BulletinsFragment extends Fragment implements AdapterView.OnItemLongClickListener,
		AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {
	public static final String TAG = BulletinsFragment.class.getSimpleName();

	/**
	 * Used as the loader id; every loader callback checks it before touching the adapter.
	 */
	private static final int BULLETIN_LOADER = 1;

	private PullToRefreshListView mPullRefreshListView;
	private BulletinsCursorAdapter adapter;

	private ListView actualListView;
	
	/**
	 * Remembered so that onDestroyActionMode can clear the highlight set on the long-pressed row.
	 */
	View mActionModeView;
	
	ActionMode mMode;
	/**
	 * Starts empty, so a share with no long press recorded sends an empty text.
	 */
	String mActionModeText = "";
	

	/** {@inheritDoc} */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Log.d(TAG, "in onActivityCreated");

		// Looked up through the activity, so the layout inflated in onCreateView must already be
		// attached.
		mPullRefreshListView = (PullToRefreshListView) getActivity().findViewById(R.id.frag_bulletin_pull_lv);

		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				FlurryAgent.logEvent("Drag to refresh executed", new HashMap<String, String>() {
					{
						put("View refreshed", BulletinsFragment.TAG);
					}
				});
				// The spinner stays up until the receiver gets a finish or no-network broadcast
				// and calls onRefreshComplete.
				UIUtils.goService(getActivity(), Constants.BULLETINS);
			}
		});

		// The label is read under the same preference key when a sync finishes, so both places
		// show the same stored time.
		mPullRefreshListView.setLastUpdatedLabel("Last checked at: " + Utils.getLastUpdatedTimeAsString(getActivity(), "BULLETIN_LAST_UPDATED_KEY"));
		
		actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setOnItemLongClickListener(this);

		getLoaderManager().initLoader(BULLETIN_LOADER, null, this);

		// The adapter starts with no cursor; onLoadFinished swaps in rows once the loader delivers
		// them.
		adapter = new BulletinsCursorAdapter(getActivity(), null, 0);
		actualListView.setAdapter(adapter);
	}

	/** {@inheritDoc} */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_bulletin, null);
	}

	/** {@inheritDoc} */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Toast.makeText(getActivity(), "To be implemented", Toast.LENGTH_SHORT).show();
	}

	/** {@inheritDoc} */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Queries every column and row of the Bulletins URI, with no selection and no sort order;
		// any other id gets null.
		return id == BULLETIN_LOADER ? new CursorLoader(getActivity(), OpenContract.Bulletins.CONTENT_URI, null, null, null, null) : null;
	}

	/** {@inheritDoc} */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		if (loader.getId() == BULLETIN_LOADER) {
			adapter.swapCursor(cursor);
			// An empty list while the app syncs shows the spinner instead of a blank screen.
			if (adapter.getCount() == 0 && ((TheOpen) getActivity().getApplication()).isSyncing()) {
				mPullRefreshListView.setRefreshing();
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if (loader.getId() == BULLETIN_LOADER) {
			adapter.swapCursor(null);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onResume() {
		super.onResume();
		// These three actions are the ones the receiver below checks for.
		getActivity().registerReceiver(receiver, new IntentFilter("SYNC_BULLETINS_START_INTENT"));
		getActivity().registerReceiver(receiver, new IntentFilter("SYNC_BULLETINS_FINISH_INTENT"));
		getActivity().registerReceiver(receiver, new IntentFilter("SYNC_NO_NETWORK"));

		//Check if app is syncing...
		if (((TheOpen) getActivity().getApplication()).isSyncingBulletins()) {
			// Restores the spinner for a sync that started while the fragment was paused and its
			// broadcast was missed.
			mPullRefreshListView.setRefreshing();
		}

		// Rereads the provider on every resume, so rows written while paused appear.
		getLoaderManager().restartLoader(BULLETIN_LOADER, null, this);
	}

	/** {@inheritDoc} */
	@Override
	public void onPause() {
		// One unregister call removes the receiver for all three filters registered in onResume.
		getActivity().unregisterReceiver(receiver);
		super.onPause();
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			// A broadcast can arrive after the fragment is detached or before its views are set
			// up; it is ignored then.
			if (getActivity() == null || getLoaderManager() == null || mPullRefreshListView  == null) {
				return;
			}
			if (intent.getAction().equals("SYNC_BULLETINS_START_INTENT")) {
				Log.d(TAG, "in onReceive Broadcast receiver: start bulletins sync");
				mPullRefreshListView.setRefreshing();
			}
			if (intent.getAction().equals("SYNC_BULLETINS_FINISH_INTENT")) {
				Log.d(TAG, "in onReceive Broadcast receiver: finish bulletins sync");
				// Reloads rows the sync wrote, then refreshes the label and stops the spinner.
				getLoaderManager().restartLoader(BULLETIN_LOADER, null, BulletinsFragment.this);
				mPullRefreshListView.setLastUpdatedLabel("Last checked at: " + Utils.getLastUpdatedTimeAsString(getActivity(), "BULLETIN_LAST_UPDATED_KEY") + " ");
				mPullRefreshListView.onRefreshComplete();
			}
			if (intent.getAction().equals("SYNC_NO_NETWORK")) {
				Log.d(TAG, "in onReceive Broadcast receiver: sync no network");
				// The spinner is stopped and the rows already shown are kept.
				Toast.makeText(getActivity(), getActivity().getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
				mPullRefreshListView.onRefreshComplete();
			}
		}
	};

	/** {@inheritDoc} */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		setUserVisibleHint(true);
		// DO NOT CALL super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adap, View view, int position, long id) {
		// The returned mode is kept in mMode; onDestroyActionMode clears the row's highlight.
		mMode = ((SherlockFragmentActivity) getActivity()).startActionMode(new AnActionModeOfEpicProportions());
		
		mActionModeView = view;
		mActionModeView.setBackgroundColor(getActivity().getResources().getColor(R.color.ics_blue));
		
		// the pull-to-refresh header takes the first list position
		Cursor cursor = (Cursor) adapter.getItem(position-1);
		// Reads the row's title column at the time of the press; the share intent later uses this
		// text.
		mActionModeText = cursor.getString(cursor.getColumnIndex("title"));
		return true;
	}
	
	/**
	 * Builds a plain-text send intent from the title captured in onItemLongClick.
	 */
	private Intent createShareIntent() {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		//TODO: 1) Update with long description and #theopen hashtag. 2) If bulletin has a link, attach it!
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, mActionModeText);
		return shareIntent;
	}
	
	/**
	 * The menu has a single Share item, so any click shares and then finishes the mode, which runs
	 * onDestroyActionMode.
	 */
	private final class AnActionModeOfEpicProportions implements ActionMode.Callback {
		
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			startActivity(createShareIntent());
			mode.finish();
			return true;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			menu.add("Share").setIcon(R.drawable.ic_menu_share_holo_light)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			if (mActionModeView != null) {
				mActionModeView.setBackgroundDrawable(null);
			}
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false means the menu needs no update after it is created.
			return false;
		}

	}
}
