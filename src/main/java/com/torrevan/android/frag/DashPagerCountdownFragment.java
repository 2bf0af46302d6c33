/*
 * Shows a live countdown to a fixed start time in the London time zone, then swaps to a header
 * that cycles through recent bulletins once that time has passed. One Handler drives three
 * runnables that each post themselves again: a one-second countdown tick, a bulletin rotator that
 * steps through the loaded cursor every ten seconds, and a refresh that asks a service to sync
 * bulletins every REFRESH_TIME. onActivityCreated looks up the views and starts the bulletin
 * loader. onResume starts the tick and registers the receiver, and onPause undoes both, so the
 * runnables only run between those calls. Sync broadcasts restart the loader and reschedule the
 * refresh, and onLoadFinished hands each new cursor to the rotator once the tournament view is
 * active.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.torrevan.android.R;
import com.torrevan.android.provider.OpenContract;
import com.torrevan.android.utils.Constants;
import com.torrevan.android.utils.UIUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class DashPagerCountdownFragment extends Fragment
		implements
			LoaderManager.LoaderCallbacks<Cursor>,
			ViewSwitcher.ViewFactory {

	public static final String TAG = DashPagerCountdownFragment.class.getSimpleName();

	private static final long TIME_EVERY_SECOND = 1000L;
	private static final long TIME_BULLETIN = 10000L;
	/**
	 * Not final: onActivityCreated overwrites it from the "config_refresh_ms" preference, and
	 * being static the value is shared by every instance of this fragment.
	 */
	private static long REFRESH_TIME = 300000L;

	private static final int BULLETIN_LOADER = 1;

	/**
	 * Created with the fragment, so every runnable posted to it runs on the thread that built the
	 * fragment and may update views directly.
	 */
	private Handler handler = new Handler();

	/**
	 * DATE_FORMAT parses the "pub_date" column, TOURN_DATE_FORMAT builds the day string matched in
	 * switchTournamentView, and OUT_TIME renders hours and minutes for the time switcher; all use
	 * the device's default zone.
	 */
	public static DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	public static DateFormat TOURN_DATE_FORMAT = new SimpleDateFormat("dd-MM-yyyy");
	public static DateFormat OUT_TIME = new SimpleDateFormat("HH:mm");

	/**
	 * onBulletin moves this cursor's position on every run, so the rotation carries on from where
	 * the previous run left it.
	 */
	private Cursor mCursor;
	private Date startDate;
	/**
	 * Set only by switchTournamentView; onLoadFinished starts the rotator only when this is true,
	 * so bulletins loaded earlier wait for switchTournamentView to post onBulletin.
	 */
	private boolean tournamentStarted = false;

	private TextSwitcher bulletinTimeOne, bulletinTitleOne;
	private TextView bulletinHeaderLabelTV;
	private TextView countdownLabelTV, daysLabelTV, hoursLabelTV, minsLabelTV, secsLabelTV;
	private TextView daysTV, hoursTV, minsTV, secsTV;
	private View bulletinWrapper, countdownWrapper;
	private Typeface typeface;

	/**
	 * For a timestamp still in the future each field comes out negative, e.g. a start 1 day 2
	 * hours ahead gives days -1 and hours -2, which is why onEverySecond shows absolute values.
	 */
	public static Period getTimePassedSince(Date initialTimestamp) {
		DateTime initDT = new DateTime(initialTimestamp.getTime());
		DateTime now = new DateTime();
		return new Period(initDT, now, PeriodType.dayTime()).normalizedStandard(PeriodType.dayTime());
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive while detached are ignored, since the handlers below need the
			// activity.
			if (getActivity() != null) {
				if (intent.getAction().equals("SYNC_BULLETINS_START_INTENT")) {

					Log.d(TAG, "in onReceive Broadcast receiver: start bulletins sync");
				}
				if (intent.getAction().equals("SYNC_BULLETINS_FINISH_INTENT")) {
					Log.d(TAG, "in onReceive Broadcast receiver: finish bulletins sync");
					// Re-querying picks up newly synced rows; onLoadFinished then restarts the
					// rotation from the oldest of the latest ten.
					getLoaderManager().restartLoader(BULLETIN_LOADER, null, DashPagerCountdownFragment.this);

					if (handler != null) {
						handler.removeCallbacks(refreshRunnable);
						// Removing before posting leaves a single pending refresh, so a sync that
						// ends early pushes the next one a full interval out rather than stacking
						// a second.
						handler.postDelayed(refreshRunnable, REFRESH_TIME);
					}
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
					String status = prefs.getString("championship_status", "");
					// The empty default blanks the header when no status has been stored.
					bulletinHeaderLabelTV.setText(status);
				}
				if (intent.getAction().equals("SYNC_NO_NETWORK")) {
					Log.d(TAG, "in onReceive Broadcast receiver: sync no network");
					Toast.makeText(getActivity(), getActivity().getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
					if (handler != null) {
						handler.removeCallbacks(refreshRunnable);
						handler.postDelayed(refreshRunnable, REFRESH_TIME);
					}
				}
			}
		}
	};

	private Runnable onEverySecond = new Runnable() {
		@Override
		public void run() {
			// Once the start time has passed this hands off to switchTournamentView and does not
			// post itself again, so the tick stops.
			if (tournamentHasStarted()) {
				countdownWrapper.setVisibility(View.GONE);
				bulletinWrapper.setVisibility(View.VISIBLE);
				switchTournamentView();
			} else {
				countdownWrapper.setVisibility(View.VISIBLE);
				bulletinWrapper.setVisibility(View.GONE);
				// getTimePassedSince also refreshes startDate through tournamentHasStarted just
				// above, so both read the same start instant.
				Period period = getTimePassedSince(startDate);
				daysTV.setText(Math.abs(period.getDays()) + "");
				hoursTV.setText(Math.abs(period.getHours()) + "");
				minsTV.setText(Math.abs(period.getMinutes()) + "");
				secsTV.setText(Math.abs(period.getSeconds()) + "");
				handler.postDelayed(onEverySecond, TIME_EVERY_SECOND);
			}
		}
	};

	private Runnable onBulletin = new Runnable() {

		@Override
		public void run() {
			try {
				// Rows are sorted newest first and the cursor steps backwards, so bulletins show
				// oldest to newest; after position 0 it sits before the first row and wraps to the
				// last, e.g. with 3 rows: 2, 1, 0, then 2 again.
				if (mCursor.isBeforeFirst()) {
					mCursor.moveToLast();
				}
				String title = mCursor.getString(mCursor.getColumnIndex("title"));
				String date = mCursor.getString(mCursor.getColumnIndex("pub_date"));
				Date d = DATE_FORMAT.parse(date);
				
				bulletinTimeOne.setText(OUT_TIME.format(d) + " BST");

				bulletinTitleOne.setText(title);
				mCursor.moveToPrevious();

				handler.postDelayed(onBulletin, TIME_BULLETIN);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

	};

	private Runnable refreshRunnable = new Runnable() {

		@Override
		public void run() {
			// The sync's finish or no-network broadcast removes and reposts this runnable, so only
			// one refresh stays pending.
			UIUtils.goService(getActivity(), Constants.BULLETINS);
			handler.postDelayed(refreshRunnable, REFRESH_TIME);
		}

	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "in onActivityCreated");
		// A stored value that is not a number makes Long.valueOf throw NumberFormatException; the
		// default matches the field's initial 300000 ms.
		REFRESH_TIME = Long.valueOf(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("config_refresh_ms", "300000"));
		Animation in = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
		Animation out = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
		Animation inLeft = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left);
		Animation outRight = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_out_right);

		// Loaded first: setFactory calls makeView at once, and makeView applies it.
		typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-BoldCondensed.ttf");
		// Views are found through the activity, not the fragment's own view, so the inflated
		// layout must already be attached to it.
		bulletinTimeOne = (TextSwitcher) getActivity().findViewById(R.id.frag_countdown_bulletin_time_one);
		bulletinTimeOne.setFactory(this);
		bulletinTimeOne.setInAnimation(inLeft);
		bulletinTimeOne.setOutAnimation(outRight);

		bulletinTitleOne = (TextSwitcher) getActivity().findViewById(R.id.frag_countdown_bulletin_title_one);

		bulletinTitleOne.setFactory(this);
		bulletinTitleOne.setInAnimation(in);
		bulletinTitleOne.setOutAnimation(out);

		bulletinHeaderLabelTV = (TextView) getActivity().findViewById(R.id.frag_countdown_bulletin_title_tv);

		bulletinWrapper = getActivity().findViewById(R.id.frag_countdown_bulletin_header);
		countdownWrapper = getActivity().findViewById(R.id.frag_countdown_header);

		daysTV = (TextView) getActivity().findViewById(R.id.frag_countdown_days_tv);
		hoursTV = (TextView) getActivity().findViewById(R.id.frag_countdown_hours_tv);
		minsTV = (TextView) getActivity().findViewById(R.id.frag_countdown_mins_tv);
		secsTV = (TextView) getActivity().findViewById(R.id.frag_countdown_secs_tv);

		countdownLabelTV = (TextView) getActivity().findViewById(R.id.frag_countdown_title_tv);
		daysLabelTV = (TextView) getActivity().findViewById(R.id.frag_countdown_days_label_tv);
		hoursLabelTV = (TextView) getActivity().findViewById(R.id.frag_countdown_hours_label_tv);
		minsLabelTV = (TextView) getActivity().findViewById(R.id.frag_countdown_mins_label_tv);
		secsLabelTV = (TextView) getActivity().findViewById(R.id.frag_countdown_secs_label_tv);

		countdownLabelTV.setTypeface(typeface);
		daysLabelTV.setTypeface(typeface);
		hoursLabelTV.setTypeface(typeface);
		minsLabelTV.setTypeface(typeface);
		secsLabelTV.setTypeface(typeface);

		// initLoader reuses an existing loader when the fragment is recreated; results arrive in
		// onLoadFinished.
		getLoaderManager().initLoader(BULLETIN_LOADER, null, this);

		// Switching here shows the bulletin header at once instead of after the first one-second
		// tick from onResume.
		if (tournamentHasStarted()) {
			switchTournamentView();
		}
	}

	/**
	 * Rebuilds the start instant on every call and stores it in startDate; the zone is set before
	 * getTime, so the fields are read as London time.
	 */
	private boolean tournamentHasStarted() {

		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(Calendar.YEAR, 2012);
		cal.set(Calendar.MONTH, Calendar.JULY);
		cal.set(Calendar.DAY_OF_MONTH, 19);
		cal.set(Calendar.HOUR_OF_DAY, 6);
		cal.setTimeZone(TimeZone.getTimeZone("Europe/London"));

		startDate = cal.getTime();

		cal.clear();
		cal.setTime(new Date());
		// Changing the zone leaves the current instant unchanged, so the comparison below is
		// between two absolute times.
		cal.setTimeZone(TimeZone.getTimeZone("Europe/London"));
		Date now = cal.getTime();

		return now.getTime() > startDate.getTime();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_dash_countdown, null);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		switch (id) {
			case BULLETIN_LOADER :

				// Only the ten newest rows are fetched; the LIMIT clause rides on the sort-order
				// string handed to the provider.
				return new CursorLoader(getActivity(), OpenContract.Bulletins.CONTENT_URI, null, null, null, "pub_date DESC LIMIT 10");

			default :
				return null;
		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		if (loader.getId() == BULLETIN_LOADER) {
			mCursor = cursor;
			if (mCursor.getCount() > 0) {
				// Starting at the last row begins the rotation with the oldest of the ten;
				// removing first means a reload never leaves two rotators running.
				mCursor.moveToLast();
				if (tournamentStarted) {
					handler.removeCallbacks(onBulletin);
					handler.postDelayed(onBulletin, TIME_EVERY_SECOND);
				}
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	/**
	 * Runs again after each resume, because onResume posts the tick, and the tick calls this once
	 * the start time has passed.
	 */
	private void switchTournamentView() {
		if (handler != null) {
			handler.removeCallbacks(onEverySecond);
		}
		tournamentStarted = true;
		countdownWrapper.setVisibility(View.GONE);
		bulletinWrapper.setVisibility(View.VISIBLE);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		String status = prefs.getString("championship_status", null);
		
		// With no stored status, the label is picked by matching today's formatted date against
		// fixed day strings; any other day keeps the first label.
		if(TextUtils.isEmpty(status)){
			String today = TOURN_DATE_FORMAT.format(new Date());
			String label = "TOURNAMENT OVER";
			if(today.equalsIgnoreCase("19-07-2012")){
				label = "ROUND 1";
			}
			if(today.equalsIgnoreCase("20-07-2012")){
				label = "ROUND 2";
			}
			if(today.equalsIgnoreCase("21-07-2012")){
				label = "ROUND 3";
			}
			if(today.equalsIgnoreCase("22-07-2012")){
				label = "ROUND 4";
			}
			
			bulletinHeaderLabelTV.setText(label);
			bulletinTimeOne.setText(OUT_TIME.format(new Date())+"");
			bulletinTitleOne.setText("The latest action will appear here shortly...");
		} else {
			bulletinHeaderLabelTV.setText(status);
		}
		
		// With bulletins loaded the rotator starts almost at once; otherwise a sync starts now,
		// and its finish broadcast reloads the cursor.
		if (mCursor != null && mCursor.getCount() > 0) {
			handler.removeCallbacks(onBulletin);
			handler.postDelayed(onBulletin, 1);
		} else {
			handler.removeCallbacks(refreshRunnable);
			handler.postDelayed(refreshRunnable, 1);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Marks the fragment as visible to the user; nothing is written to outState.
		setUserVisibleHint(true);
	}

	@Override
	public void onPause() {
		// One unregister call removes all three filters that onResume registered for this
		// receiver.
		getActivity().unregisterReceiver(receiver);
		if (handler != null) {
			// Clearing all three runnables stops the fragment's work while paused; onResume posts
			// only the tick, which brings the others back through switchTournamentView.
			handler.removeCallbacks(onEverySecond);
			handler.removeCallbacks(onBulletin);
			handler.removeCallbacks(refreshRunnable);
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		handler.postDelayed(onEverySecond, TIME_EVERY_SECOND);
		getActivity().registerReceiver(receiver, new IntentFilter("SYNC_BULLETINS_START_INTENT"));
		getActivity().registerReceiver(receiver, new IntentFilter("SYNC_BULLETINS_FINISH_INTENT"));
		getActivity().registerReceiver(receiver, new IntentFilter("SYNC_NO_NETWORK"));
	}

	@Override
	public View makeView() {
		TextView t = new TextView(getActivity());
		t.setTextColor(getActivity().getResources().getColor(android.R.color.white));
		t.setTypeface(typeface);
		return t;
	}

}
