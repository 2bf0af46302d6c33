/*
 * Shows the tee times of one day chosen from a spinner, read from a content provider through a
 * CursorLoader. The spinner's titles and subtitles are built from two XML session lists in shared
 * preferences. mIndex is the zero-based spinner position and maps to the provider's "day" column
 * as mIndex+1. Picking a day restarts the loader, pull-to-refresh starts the sync service for that
 * day, and a finish broadcast rebuilds the spinner data and ends the refresh indicator. mIndex is
 * written to the saved state and read back in onActivityCreated.
 */
package com.torrevan.android.frag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrevan.android.R;
import com.torrevan.android.TheOpen;
import com.torrevan.android.listview.TeeTimesCursorAdapter;
import com.torrevan.android.model.SessionPOJO;
import com.torrevan.android.provider.OpenContract;
import com.torrevan.android.utils.Constants;
import com.torrevan.android.utils.UIUtils;
import com.torrevan.android.utils.Utils;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TeeTimesFragment extends Fragment 
			  implements AdapterView.OnItemClickListener, 
			  			 LoaderManager.LoaderCallbacks<Cursor> {

	public static final String TAG = TeeTimesFragment.class.getSimpleName();
			
	// Loader IDs
	private static final int TEE_TIMES_LOADER	= 3;
			
	/**
	 * Zero-based selection; onCreateLoader and the pull-to-refresh sync both turn it into a day
	 * number by adding 1.
	 */
	private int mIndex = 0;
	private PullToRefreshListView mPullRefreshListView;
	private ListView actualListView;
	private TeeTimesCursorAdapter adapter;
	
	/**
	 * Parallel arrays indexed by spinner position that MyAdapter reads directly;
	 * prepSelectedTeeTime replaces both each time it runs.
	 */
	private String[] titles;
	private String[] subTitles;	
	private Spinner spinner;
		
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Log.d(TAG, "in onActivityCreated");
		
		// Restored before prepSelectedTeeTime, which keeps this value unless a practice session is
		// dated today, or a session falls on today while the index is still 0.
		if (savedInstanceState!=null && savedInstanceState.containsKey("TEE_TIMES_SELECTED_INDEX")) {			
			mIndex = savedInstanceState.getInt("TEE_TIMES_SELECTED_INDEX");
		}		
		
		mPullRefreshListView = (PullToRefreshListView) getActivity().findViewById(R.id.frag_tee_times_pull_lv);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			public void onRefresh(PullToRefreshBase refreshView) {
				FlurryAgent.logEvent("Drag to refresh executed", new HashMap<String, String>(){{
			        put("View refreshed", TAG);
			    }});
				// Passes the same day number that the loader's selection uses, so the sync
				// refreshes the day being shown.
				UIUtils.goService(getActivity(), Constants.TEE_TIMES, mIndex+1);
			}
		});
		mPullRefreshListView.setLastUpdatedLabel("Last checked at: " + Utils.getLastUpdatedTimeAsString(getActivity(), "TEE_TIMES_LAST_UPDATED_KEY"));
		actualListView = mPullRefreshListView.getRefreshableView();
				
		actualListView.setEmptyView(getActivity().findViewById(R.id.frag_tee_times_empty_tv));
		// Starts with no cursor; onLoadFinished supplies one.
		adapter = new TeeTimesCursorAdapter(getActivity(), null, 0);
		
		spinner = (Spinner) getActivity().findViewById(R.id.frag_tee_times_spinner);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
				mIndex = index;					
				// Restarting rather than reusing the loader makes onCreateLoader build a new query
				// with the updated mIndex.
				getLoaderManager().restartLoader(TEE_TIMES_LOADER, null, TeeTimesFragment.this);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// Runs before initLoader so mIndex is settled before the first query is built.
		prepSelectedTeeTime(true);
		
		getLoaderManager().initLoader(TEE_TIMES_LOADER, null, this);
		
		actualListView.setAdapter(adapter);
		
	}

	private static XStream createXStream() {
		XStream xs = new XStream(new DomDriver());
		xs.addPermission(NoTypePermission.NONE);
		xs.addPermission(NullPermission.NULL);
		xs.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xs.allowTypeHierarchy(Collection.class);
		xs.allowTypes(new Class[]{String.class});
		xs.allowTypesByWildcard(new String[]{"com.torrevan.android.model.**"});
		return xs;
	}

	/**
	 * Fills at most TEE_TIMES_UPTO_INDEX slots, practice sessions first and tournament sessions
	 * after, and skips sessions once the slots are full. With 6 slots, 2 practice and 5 tournament
	 * sessions, slots 0–1 hold practice, 2–5 hold the first four tournament sessions, and the last
	 * one is dropped. If there are fewer sessions than slots, the remaining slots stay null.
	 */
	private void prepSelectedTeeTime(boolean selectInitialDay) {
		
		Date today = new Date();

		// Stored as a long and cast to int; the default of 0 gives empty arrays, which are later
		// replaced by a single blank entry.
		int teeTimesUptoIndex = (int)PreferenceManager.getDefaultSharedPreferences(getActivity()).getLong("TEE_TIMES_UPTO_INDEX", 0);
		titles = new String[teeTimesUptoIndex];
		subTitles = new String[teeTimesUptoIndex];
		
		// Dates arrive as day-month-year with dashes and are shown as weekday, day and month name
		// in the default locale.
		SimpleDateFormat FORMAT = new SimpleDateFormat("dd-MM-yyyy");
		SimpleDateFormat OUT_FORMAT = new SimpleDateFormat("EEEE dd MMMM");
		String strToday = FORMAT.format(today);

		XStream xs = createXStream();
		int i=0;

		String practiceXML = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("practice_times", null);
		if (!TextUtils.isEmpty(practiceXML)) {			
			// The stored XML must describe a List of SessionPOJO at its root, or this cast fails.
			List<SessionPOJO> practiceSessions = (List<SessionPOJO>) xs.fromXML(practiceXML);
			for (SessionPOJO practice : practiceSessions) {
				if (i<teeTimesUptoIndex) {
					// Matching the formatted string overrides any current selection, including a
					// restored one.
					if (practice.getDate().equals(strToday)) {
						mIndex=i;
					}
					titles[i] = practice.getTitle();
					Date date = null;
					try {
						date = FORMAT.parse(practice.getDate());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// The isToday check moves the selection only while it is still 0, so an
					// earlier pick is kept. A date that does not parse is shown as it is stored.
					if (date != null && DateUtils.isToday(date.getTime()) && mIndex==0) {
						mIndex=i;
					}
					subTitles[i] = date != null ? OUT_FORMAT.format(date) : practice.getDate();
					i++;				
				}
			}
		}
		
		String tournamentXML = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("tournament_times", null);
		if (!TextUtils.isEmpty(tournamentXML)) {
			List<SessionPOJO> tournamentSessions = (List<SessionPOJO>) xs.fromXML(tournamentXML);			
			for (SessionPOJO tournament : tournamentSessions) {
				if (i<teeTimesUptoIndex) {
					titles[i] = tournament.getTitle();
					Date date = null;
					try {
						date = FORMAT.parse(tournament.getDate());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// Tournament sessions have no string match, so today's date only moves the
					// selection while it is still 0.
					if (date != null && DateUtils.isToday(date.getTime()) && mIndex==0) {
						mIndex=i;
					}
					subTitles[i] = date != null ? OUT_FORMAT.format(date) : tournament.getDate();
					i++;
				}
			}
		}
		
		if (titles.length==0) {
			titles = new String[]{""};
			subTitles = new String[]{""};
			// The one-item placeholder keeps the spinner populated while disabling it when there
			// are no days.
			spinner.setEnabled(false);							
		} else {
			spinner.setEnabled(true);							
		}
		
		if (selectInitialDay) {
			// When selectInitialDay is false, the existing adapter keeps its original item count,
			// while getCustomView reads the current titles and subTitles fields.
			spinner.setAdapter(new MyAdapter(getActivity(), R.layout.row_tee_times_spinner, titles));			
			// Shows today's or the restored day, so the first selection callback keeps mIndex.
			spinner.setSelection(Math.min(mIndex, titles.length - 1));
		}
		
	}
			
	/**
	 * Serves both the closed spinner and its drop-down with the same two-line row, taking the text
	 * from the fragment's arrays rather than from the adapter's items.
	 */
	private class MyAdapter extends ArrayAdapter<String> {

		public MyAdapter(Context context, int textViewResourceId, String[] objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		public View getCustomView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated for each call and convertView is never reused.
			View row = getActivity().getLayoutInflater().inflate(R.layout.row_tee_times_spinner, parent, false);
			TextView label = (TextView) row.findViewById(R.id.row_tee_times_spinner_title);
			label.setText(titles[position]);
			TextView sub = (TextView) row.findViewById(R.id.row_tee_times_spinner_subtitle);
			sub.setText(subTitles[position]);
			return row;
		}
	}	
			
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_tee_times, null);
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		Toast.makeText(getActivity(), "To be implemented", Toast.LENGTH_SHORT).show();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Queries every column for one day ordered by day_time; with mIndex 2 the selection is
		// "day=3".
		return new CursorLoader(getActivity(),
								OpenContract.TeeTimes.CONTENT_URI,
								null,
								"day=" + (mIndex+1),
								null,								
								"day_time ASC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		if (loader.getId() == TEE_TIMES_LOADER) {
			// swapCursor hands back the previous cursor without closing it; the loader remains
			// responsible for closing cursors.
			adapter.swapCursor(cursor);
			// An empty result while the app is syncing shows the refresh indicator, so the empty
			// view is not taken as final.
			if (adapter.getCount()==0 && ((TheOpen)getActivity().getApplication()).isSyncing()) {
				mPullRefreshListView.setRefreshing();
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if (loader.getId() == TEE_TIMES_LOADER) {
			// Drops the adapter's reference to the cursor that the loader is about to release.
			adapter.swapCursor(null);
		}		
	}
	
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Requiring the list view as well as the activity keeps broadcasts that arrive before
			// onActivityCreated or after detach from touching views.
			if (getActivity()!=null && getLoaderManager()!=null && mPullRefreshListView!=null) {
				if (intent.getAction().equals("SYNC_TEE_TIMES_START_INTENT")) {
					Log.d(TAG, "in onReceive Broadcast receiver: start tee times sync");
				}
				if (intent.getAction().equals("SYNC_TEE_TIMES_FINISH_INTENT")) {
					Log.d(TAG, "in onReceive Broadcast receiver: finish tee times sync");					
					// A spinner with fewer than 6 entries, such as the one-item placeholder before
					// the first sync, gets a new adapter and a new selection; a larger one keeps
					// its adapter and current selection.
					if (spinner!=null && spinner.getAdapter()!=null && spinner.getAdapter().getCount()<6) {
						prepSelectedTeeTime(true);
					} else {
						prepSelectedTeeTime(false);						
					}
					mPullRefreshListView.setLastUpdatedLabel("Last checked at: " + Utils.getLastUpdatedTimeAsString(getActivity(), "TEE_TIMES_LAST_UPDATED_KEY") + " ");
					mPullRefreshListView.onRefreshComplete();
				}
				if (intent.getAction().equals("SYNC_NO_NETWORK")) {
					Log.d(TAG, "in onReceive Broadcast receiver: sync no network");
					
					Toast.makeText(getActivity(), getActivity().getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();					
					// Without a network no finish broadcast follows, so the pull indicator is
					// stopped here.
					mPullRefreshListView.onRefreshComplete();
				}
			}
		}	
	};
	
	@Override
	public void onResume() {
		super.onResume();		
		// Three single-action registrations of one receiver; the single unregisterReceiver in
		// onPause removes them all.
		getActivity().registerReceiver(receiver, new IntentFilter("SYNC_TEE_TIMES_START_INTENT"));
		getActivity().registerReceiver(receiver, new IntentFilter("SYNC_TEE_TIMES_FINISH_INTENT"));
		getActivity().registerReceiver(receiver, new IntentFilter("SYNC_NO_NETWORK"));
		if ((((TheOpen)getActivity().getApplication()).isSyncingTeeTimes())) {
			mPullRefreshListView.setRefreshing();
		}		
		// Re-queries on every resume so rows written while paused appear.
		getLoaderManager().restartLoader(TEE_TIMES_LOADER, null, this);
	}

	@Override
	public void onPause() {
		getActivity().unregisterReceiver(receiver);
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		setUserVisibleHint(true);
		// Saved so onActivityCreated can restore the chosen day after the fragment is recreated.
		outState.putInt("TEE_TIMES_SELECTED_INDEX", mIndex);
	}

}
