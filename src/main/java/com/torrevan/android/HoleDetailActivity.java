/*
 * Shows the details of one hole. The hole number must come in the "hole_num" int extra, or
 * onCreate throws. The number is passed to a new HdrHoleDetailFragment placed in the layout.
 * onCreate also sets up a full-width ImageResizer with a memory-only cache that fragments get
 * through getImageWorker. The action bar has up navigation and a championship-status label,
 * refreshed on resume and each time a leaderboard sync broadcast arrives.
 */
package com.torrevan.android;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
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
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;
import com.torrevan.android.frag.HdrHoleDetailFragment;
import com.torrevan.android.imageutils.ImageCache;
import com.torrevan.android.imageutils.ImageResizer;
import com.torrevan.android.imageutils.ImageWorker;
import com.torrevan.android.imageutils.Images;
import com.torrevan.android.utils.UIUtils;

public class HoleDetailActivity extends SherlockFragmentActivity {
	public static final String EXTRA_IMAGE = "extra_image";

	private static final String TAG = HoleDetailActivity.class.getSimpleName();
	private static final String HOLE_FRAG_TAG = "HOLE_FRAG_TAG";
	private static final String IMAGE_CACHE_DIR = "images";

	private static final int ORIENTATION_UNDEFINED = 0;
	private static final int ORIENTATION_LANDSCAPE = 2;

	/**
	 * Must be read from the extras before initFragment runs, because the fragment is built with
	 * this value.
	 */
	private int mHoleNum;
	private ImageResizer mImageWorker;

	private HdrHoleDetailFragment frag;

	private TextView statusTV;

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("SYNC_LEADERBOARD_FINISH_INTENT")) {
				Log.d(TAG, "in onReceive Broadcast receiver: finish leaderboard sync");
				updateStatus();
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_hole_detail);

		Bundle args = getIntent().getExtras();
		// Missing extras or a missing key stop the activity with a RuntimeException, so callers
		// must always supply the hole number.
		if (args != null && args.containsKey("hole_num")) mHoleNum = args
		        .getInt("hole_num");
		else throw new RuntimeException("Error must supply args");

		Log.d(TAG, "bla");

		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.hole_detail_actionbar_title));

		initFragment();

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;

		// Images are scaled to the full screen width in pixels, not the half-width used on the
		// course screen.
		mImageWorker = new ImageResizer(getApplicationContext(), width);

		mImageWorker.setAdapter(Images.imageWorkerUrlsAdapter);

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("HoleDetail");
		// With the disk cache disabled, decoded images are held only in the in-memory part of the
		// cache returned for these params.
		cacheParams.clearDiskCacheOnStart = false;
		cacheParams.diskCacheEnabled = false;
		cacheParams.uniqueName = "HoleDetail";

		mImageWorker.setImageCache(ImageCache.findOrCreateCache(this, cacheParams));

		// Images appear without the fade-in that the course screen enables.
		mImageWorker.setImageFadeIn(false);

		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");

		View customNav = LayoutInflater.from(getApplicationContext()).inflate(
		        R.layout.championship_status_view, null);
		statusTV = (TextView) customNav.findViewById(R.id.championship_status_value);
		statusTV.setTypeface(font);

		TextView tv2 = (TextView) customNav.findViewById(R.id.championship_status_title);
		tv2.setTypeface(font);

		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
		        ActionBar.LayoutParams.WRAP_CONTENT,
		        ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT
		                | Gravity.CENTER_VERTICAL);
		getSupportActionBar().setCustomView(customNav, lp);
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		getSupportActionBar().setIcon(R.drawable.icon);
	}

	private void initFragment() {

		FragmentManager fragMgr = getSupportFragmentManager();

		// is the fragment already created?
		if (fragMgr.findFragmentByTag(HOLE_FRAG_TAG) == null) {
			// Created only when no fragment is tagged, so after recreation the restored fragment
			// keeps the hole number it was built with.
			frag = new HdrHoleDetailFragment(mHoleNum);

			FragmentTransaction ft = fragMgr.beginTransaction();

			ft.replace(R.id.hole_detail_fragment_wrapper, frag, HOLE_FRAG_TAG);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.commit();
		}
	}

	/**
	 * Menu
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		// Home/up returns to the top of the app; other items go to the superclass, whose result is
		// returned.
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

	public ImageWorker getImageWorker() {
		return mImageWorker;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Must stay paired with the unregisterReceiver in onPause.
		registerReceiver(receiver, new IntentFilter("SYNC_LEADERBOARD_FINISH_INTENT"));

		updateStatus();
	}

	@Override
	public void onPause() {
		unregisterReceiver(receiver);
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void updateStatus() {
		String status = PreferenceManager.getDefaultSharedPreferences(HoleDetailActivity.this)
		        .getString("championship_status", null);
		// A missing or empty status shows the placeholder text.
		statusTV.setText(TextUtils.isEmpty(status) ? getString(R.string.championship_status_value_empty) : status);
	}

	/**
	 * FLURRY
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Ended in onStop, so there is one analytics session per visible period.
		FlurryAgent.onStartSession(this, getString(R.string.flurry_key));
		FlurryAgent.setLogEnabled(false);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
