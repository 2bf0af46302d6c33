/*
 * Shows the course section: it puts an HdrCourseFragment into the layout and fills the action bar
 * with a list-navigation spinner and a championship-status label. onCreate sizes and configures an
 * ImageResizer that fragments get through getImageWorker. It also starts the background service in
 * COURSE_VIDEOS mode. While the activity is resumed, a broadcast receiver refreshes the status
 * label from shared preferences each time a leaderboard sync finishes. Picking another section in
 * the spinner opens that screen and finishes this one, and analytics sessions follow onStart and
 * onStop.
 */
package com.torrevan.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;
import com.torrevan.android.frag.HdrCourseFragment;
import com.torrevan.android.imageutils.ImageResizer;
import com.torrevan.android.imageutils.ImageWorker;
import com.torrevan.android.imageutils.Images;
import com.torrevan.android.utils.Constants;
import com.torrevan.android.utils.UIUtils;

public class CourseActivity extends SherlockFragmentActivity implements ActionBar.OnNavigationListener {
	private static final String TAG = CourseActivity.class.getSimpleName();

	private static final String COURSE_FRAG_TAG = "COURSE_FRAG_TAG";

	/**
	 * Set only when initFragment creates a new fragment; stays null when the fragment manager
	 * already holds one under COURSE_FRAG_TAG.
	 */
	private HdrCourseFragment frag;
	private ImageResizer mImageWorker;

	/**
	 * Assigned in onCreate and read by updateStatus; onResume always follows onCreate, so it is
	 * set before the first refresh.
	 */
	TextView statusTV;

	/**
	 * Checks the action again even though the filter in onResume admits only this one action.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("SYNC_LEADERBOARD_FINISH_INTENT")) {
				Log.d(TAG, "in onReceive Broadcast receiver: finish leaderboard sync");
				updateStatus();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_course);

		UIUtils.goService(CourseActivity.this, Constants.COURSE_VIDEOS);

		// The ImageWorker takes care of loading images into our ImageView
		// children in a
		// background thread
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		float densityFactor = displaymetrics.density;
		// Target image size is half the screen width less a 4 px gap, but never below 95 dp. At
		// density 2.0 and 720 px wide: 190 vs (716)/2=358, so 358 is used; at density 1.5 and 240
		// px wide: 142 vs 118, so 142 is used.
		int size = (int) (95 * densityFactor);
		int size2 = (displaymetrics.widthPixels - 4) / 2;
		if (size > size2) size2 = size;
		mImageWorker = new ImageResizer(CourseActivity.this, size2);
		mImageWorker.setAdapter(Images.imageWorkerUrlsAdapter);
		mImageWorker.setImageFadeIn(true);

		// Runs before the action bar is set up, so the fragment is added or kept before the
		// spinner callbacks can fire.
		initFragment();

		ArrayAdapter<CharSequence> listAdapter = ArrayAdapter.createFromResource(this, R.array.sections,
		        R.layout.row_spinner_item);
		listAdapter.setDropDownViewResource(R.layout.row_spinner_dropdown_item);

		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setListNavigationCallbacks(listAdapter, this);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// Index 3 is this screen. Setting it after the listener is attached triggers
		// onNavigationItemSelected(3), which no switch case handles, so the activity stays open.
		getSupportActionBar().setSelectedNavigationItem(3);

		getSupportActionBar().setIcon(R.drawable.icon);

		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");

		View customNav = LayoutInflater.from(this).inflate(R.layout.championship_status_view, null);
		statusTV = (TextView) customNav.findViewById(R.id.championship_status_value);
		statusTV.setTypeface(font);

		TextView tv2 = (TextView) customNav.findViewById(R.id.championship_status_title);
		tv2.setTypeface(font);

		com.actionbarsherlock.app.ActionBar.LayoutParams lp = new com.actionbarsherlock.app.ActionBar.LayoutParams(
		        com.actionbarsherlock.app.ActionBar.LayoutParams.WRAP_CONTENT,
		        com.actionbarsherlock.app.ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT
		                | Gravity.CENTER_VERTICAL);
		// Puts the status label at the right of the action bar, vertically centred, sized to its
		// content.
		getSupportActionBar().setCustomView(customNav, lp);
		getSupportActionBar().setDisplayShowCustomEnabled(true);

	}

	/**
	 * The tag lookup stops a duplicate fragment after recreation, such as a rotation, when the
	 * fragment manager restores the existing one into the wrapper.
	 */
	private void initFragment() {

		FragmentManager fragMgr = getSupportFragmentManager();

		// is the fragment already created?
		if (fragMgr.findFragmentByTag(COURSE_FRAG_TAG) == null) {
			frag = new HdrCourseFragment();

			FragmentTransaction ft = fragMgr.beginTransaction();

			ft.replace(R.id.course_fragment_wrapper, frag, COURSE_FRAG_TAG);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.commit();
		}
	}

	/***
	 * Menu
	 ***/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		// Home/up goes to the top of the app through UIUtils.goHomeTop; all other items go to the
		// superclass, whose result is returned.
		switch (item.getItemId()) {
			case android.R.id.home:
				UIUtils.goHomeTop(this);
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}

		return handled;
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		boolean handled = false;
		switch (itemPosition) {
			case 0:
				UIUtils.goNews(CourseActivity.this);
				finish();
				break;

			case 1:
				UIUtils.goLivecast(CourseActivity.this);
				finish();
				break;

			case 2:
				UIUtils.goLeaderboard(CourseActivity.this);
				finish();
				break;

		}
		return handled;
	}

	/**
	 * Handles any clicks from any views that want to subscribe to this event
	 * 
	 * @param target the clicked view
	 */
	public void onClickHandler(View target) {

		// Rules, Facebook and Twitter links come from shared preferences and fall back to built-in
		// defaults when unset; the web button always opens a fixed address. Unknown view ids are
		// ignored.
		switch (target.getId()) {
			case R.id.frag_ra_rules_btn:
				UIUtils.goUrl(CourseActivity.this, PreferenceManager.getDefaultSharedPreferences(CourseActivity.this)
				        .getString("rulesapp_link", "market://details?id=com.example.rulesapp"));
				break;

			case R.id.frag_ra_web_btn:
				UIUtils.goUrl(CourseActivity.this, "http://www.golfclub.example");
				break;

			case R.id.frag_ra_facebook_btn:
				UIUtils
				        .goUrl(CourseActivity.this, PreferenceManager.getDefaultSharedPreferences(CourseActivity.this)
				                .getString("facebook_link", "http://www.facebook.com/Example-Golf-Page"));
				break;

			case R.id.frag_ra_twitter_btn:
				UIUtils.goUrl(CourseActivity.this, PreferenceManager.getDefaultSharedPreferences(CourseActivity.this)
				        .getString("twitter_link", "http://twitter.com/example_golf"));
				break;

			default:
				break;
		}
	}

	/**
	 * Fragments hosted here call this to share the single resizer configured in onCreate.
	 */
	public ImageWorker getImageWorker() {
		return mImageWorker;
	}

	/***
	 * Life Cycle Events
	 ***/
	@Override
	public void onResume() {
		super.onResume();

		// setup broadcast receiver for finish leaderboard sync
		registerReceiver(receiver, new IntentFilter("SYNC_LEADERBOARD_FINISH_INTENT"));

		// Broadcasts sent while paused are missed, so the label is refreshed on every resume, not
		// only when the receiver fires.
		updateStatus();
	}

	@Override
	public void onPause() {
		// Pairs with the registerReceiver in onResume; unregistering a receiver that is not
		// registered throws, so the two must stay balanced.
		unregisterReceiver(receiver);
		super.onPause();
	}

	private void updateStatus() {
		String status = PreferenceManager.getDefaultSharedPreferences(CourseActivity.this).getString(
		        "championship_status", null);
		// A missing or empty status shows the placeholder string instead of a blank label.
		statusTV.setText(TextUtils.isEmpty(status) ? getString(R.string.championship_status_value_empty) : status);
	}

	/**
	 * FLURRY
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Each session started here is ended in onStop, keeping one analytics session per visible
		// period.
		FlurryAgent.onStartSession(this, getString(R.string.flurry_key));
		FlurryAgent.setLogEnabled(false);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
