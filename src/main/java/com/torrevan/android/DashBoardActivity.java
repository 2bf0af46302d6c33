/*
 * Shows the start screen: four section buttons in a bold condensed font and a two-page ViewPager
 * (logo, then countdown) with a circle indicator. On resume, if the pager is still on the first
 * page, it flips to the second after a five-second delay. It also starts the background service in
 * NONE mode. The country code stored under "LOCALE_CODE" is first taken from the device locale and
 * then, at most once per update threshold, replaced by a geocoded network location. Location
 * updates and pending pager flips are both cancelled in onPause.
 */
package com.torrevan.android;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.torrevan.android.frag.DashPagerCountdownFragment;
import com.torrevan.android.frag.DashPagerLogoFragment;
import com.torrevan.android.utils.Constants;
import com.torrevan.android.utils.UIUtils;
import com.torrevan.android.utils.Utils;
import com.torrevan.android.viewpager.OpenDashViewPagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DashBoardActivity extends FragmentActivity {
	private static final String TAG = "DashActivity";
	private static final String DASH_FRAG_TAG = "DASH_FRAG_TAG";

	private static final int DEFAULT_START_PAGE = 0;

	private static final long ANIM_VIEWPAGER_DELAY = 50;
	/**
	 * Milliseconds onResume waits on the first page before sliding to the countdown page.
	 */
	private static final long TRANS_VIEWPAGER_DELAY = 5000;

	private static final long VIEWPAGER_SCROLL_DURATION = 1000;
	private static final long VIEWPAGER_SCROLL_REFRESH = 16;

	private static final float MOVE_CLOUD_BY = 0.3f;

	private ImageView cloudIV;
	private float cloudStartX;
	private RelativeLayout.LayoutParams cloudLayoutParams;
	private int screenWidth;
	private boolean layoutComplete = false;
	private boolean pagerMoved = false;
	private float animationCount = 0;

	private PageIndicator circleIndicator;
	private OpenDashViewPagerAdapter mOpenAdapter;

	private Typeface titleFont;

	// DEBUG
	private TextView posTV;
	private TextView posOffTV;
	private TextView posOffPixTV;
	private ViewPager pager;

	LocationManager locationManager;
	LocationListener locationListener;

	/**
	 * Fixes whose reported accuracy radius, in metres, is 100000 or more are ignored, and the
	 * listener keeps waiting for a better one.
	 */
	protected static final float ACCURACY_THRESHOLD = 100000;

	/**
	 * Created on the UI thread, so posted runnables can touch the pager directly.
	 */
	private Handler handler = new Handler();

	Scroller mScroller;

	/**
	 * Smooth-scrolls to index 1, the countdown page added second in onCreate.
	 */
	private Runnable startViewPagerAnimation = new Runnable() {
		public void run() {
			pager.setCurrentItem(1, true);
		}
	};

	private Runnable animateViewPager = new Runnable() {
		public void run() {
			pager.setCurrentItem(1, true);
		}
	};

	/**
	 * Activity LifeCycle Events
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard);

		// set the locale code
		if (TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(
		        "LOCALE_CODE", null))) {
			Locale myLocale = Locale.getDefault();
			Utils.savePreference(getApplicationContext(), "LOCALE_CODE", myLocale.getCountry());
		}

		// Font
		titleFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-BoldCondensed.ttf");

		// Set up the buttons
		TextView news = (TextView) findViewById(R.id.dash_news_tv);
		news.setTypeface(titleFont);

		TextView livecast = (TextView) findViewById(R.id.dash_livecast_tv);
		livecast.setTypeface(titleFont);

		TextView leaderboard = (TextView) findViewById(R.id.dash_leaderboard_tv);
		leaderboard.setTypeface(titleFont);

		TextView course = (TextView) findViewById(R.id.dash_course_tv);
		course.setTypeface(titleFont);

		// Clouds
		cloudIV = (ImageView) findViewById(R.id.dash_cloud);

		// Get the screen width
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;

		// ViewPager
		mOpenAdapter = new OpenDashViewPagerAdapter(getSupportFragmentManager());

		// Order matters: the logo page is index 0 (the start page) and the countdown page is index
		// 1, the target of the automatic flip.
		mOpenAdapter.addFragment(new DashPagerLogoFragment());
		mOpenAdapter.addFragment(new DashPagerCountdownFragment());

		pager = (ViewPager) findViewById(R.id.dash_pager);
		pager.setAdapter(mOpenAdapter);

		// DEBUG TEXTVIEWS
		posTV = (TextView) findViewById(R.id.dash_pos);
		posOffTV = (TextView) findViewById(R.id.dash_pos_off);
		posOffPixTV = (TextView) findViewById(R.id.dash_pos_off_pix);

		// Circle Indicator
		circleIndicator = (CirclePageIndicator) findViewById(R.id.dash_indicator);
		circleIndicator.setViewPager(pager);

		// The indicator is bound to the pager first, so both show page 0 from the start.
		circleIndicator.setCurrentItem(DEFAULT_START_PAGE);

		pager.setCurrentItem(DEFAULT_START_PAGE);

		// Starts the background service in NONE mode.
		UIUtils.goService(DashBoardActivity.this, Constants.NONE);

		// get the location to find the country code
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationListener = new LocationListener() {

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onLocationChanged(Location location) {
				// Only a sufficiently accurate fix is geocoded and ends the listening; a coarse
				// one leaves the listener registered.
				if (location.getAccuracy() < ACCURACY_THRESHOLD) {
					Geocoder gcoder = new Geocoder(getApplicationContext(), Locale.getDefault());

					try {
						// Asks for at most one address; an empty result or an IOException just
						// skips saving.
						List<Address> adrs = gcoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
						if (adrs != null && adrs.size() > 0) {
							String locState = adrs.get(0).getCountryCode();

							// store the country code and the update timestamp in preferences
							if (!TextUtils.isEmpty(locState)) {
								Utils.savePreference(getApplicationContext(), "LOCALE_CODE", locState);
								// The timestamp is written only with a non-empty code, so a failed
								// lookup does not delay the next attempt by the threshold.
								Utils.savePreference(getApplicationContext(), "LOCALE_LAST_UPDATED_KEY",
								        new Date().getTime());
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

					// stop listening for location updates
					locationManager.removeUpdates(locationListener);
				}
			}
		};

		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			long lastLocaleUpdate = PreferenceManager.getDefaultSharedPreferences(this).getLong(
			        "LOCALE_LAST_UPDATED_KEY", 0);
			long diff = new Date().getTime() - lastLocaleUpdate;
			// At most one update a day. On first run the stored time defaults to 0, so the
			// difference always passes.
			if (diff >= Constants.LOCALE_UPDATE_THRESHOLD) {
				// A minimum time and distance of zero deliver fixes as soon as the provider has
				// them; the first accurate one ends the request.
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
			}
		}

		mScroller = new Scroller(getApplicationContext(), new DecelerateInterpolator());
	}

	/**
	 * Handles any clicks from any views that want to subscribe to this event
	 * 
	 * @param target the clicked view
	 */
	public void onClickHandler(View target) {

		// Unlike the section screens, this activity does not finish after starting the next
		// screen, so it stays underneath.
		switch (target.getId()) {
			case R.id.dash_news_btn:
				UIUtils.goNews(DashBoardActivity.this);
				break;

			case R.id.dash_livecast_btn:
				UIUtils.goLivecast(DashBoardActivity.this);
				break;

			case R.id.dash_leaderboard_btn:
				UIUtils.goLeaderboard(DashBoardActivity.this);
				break;

			case R.id.dash_course_btn:
				UIUtils.goCourse(DashBoardActivity.this);
				break;

			default:
				break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (locationManager != null) {
			if (locationListener != null) {
				// Location updates are requested only in onCreate. If the activity is paused
				// before an accurate fix arrives, no new lookup starts until the activity is
				// created again.
				locationManager.removeUpdates(locationListener);
			}
		}

		if (handler != null) {
			// Drops any pending page flip so the pager does not move while the screen is not
			// visible.
			handler.removeCallbacks(startViewPagerAnimation);
			handler.removeCallbacks(animateViewPager);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The flip is scheduled only on the first page; a user coming back after it already moved
		// to the countdown stays there.
		if (pager.getCurrentItem() == 0) {
			handler.postDelayed(startViewPagerAnimation, TRANS_VIEWPAGER_DELAY);
		}
	}

	/**
	 * FLURRY
	 */
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, getString(R.string.flurry_key));
		FlurryAgent.setLogEnabled(false);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
