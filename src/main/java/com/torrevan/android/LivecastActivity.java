/*
 * Shows the livecast screen and keeps the HdrLivecastFragment it hosts in frag. onCreate builds an
 * ImageResizer sized to the screen width, which callers reach through getImageWorker, and asks
 * UIUtils.goService to start a Constants.VIDEO_ON_DEMAND sync. It then sets up the same section
 * spinner (position 1 selected) and status view as the other section screens. The status text is
 * read from the "championship_status" preference on onResume and on each
 * "SYNC_LEADERBOARD_FINISH_INTENT" broadcast received while resumed. A new intent carrying
 * "INTENT_LIVE_AUDIO" makes the fragment show its audio page, which relies on frag having been set
 * in onCreate.
 */
package com.torrevan.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.LayoutParams;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;
import com.torrevan.android.frag.HdrLivecastFragment;
import com.torrevan.android.imageutils.ImageResizer;
import com.torrevan.android.imageutils.ImageWorker;
import com.torrevan.android.imageutils.Images;
import com.torrevan.android.utils.Constants;
import com.torrevan.android.utils.UIUtils;

public class LivecastActivity extends SherlockFragmentActivity 
implements ActionBar.OnNavigationListener  {

    private static final String TAG = LivecastActivity.class.getSimpleName();
    private TextView statusTV;
    
    /**
     * Set by initFragment in both branches, so it refers to the live fragment when onNewIntent
     * calls showAudioPage.
     */
    private HdrLivecastFragment frag;
    private static final String LIVECAST_FRAG_TAG = "LIVECAST_FRAG_TAG";

    /**
     * Created once per activity instance in onCreate; getImageWorker hands every caller this same
     * object.
     */
    private ImageResizer mImageWorker;
    
    /**
     * Receives only while registered between onResume and onPause; onResume's own updateStatus
     * call covers any broadcasts missed in between.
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
        setContentView(R.layout.activity_livecast);
        
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        // The width is the display width in pixels measured at creation time, for example 720 on a
        // 720x1280 portrait screen.
        mImageWorker = new ImageResizer(getApplicationContext(), width);
        mImageWorker.setAdapter(Images.imageWorkerUrlsAdapter);
        mImageWorker.setImageFadeIn(true);

        // request a livecast updates sync
        UIUtils.goService(getApplicationContext(), Constants.VIDEO_ON_DEMAND);

        ArrayAdapter<CharSequence> listAdapter = ArrayAdapter.createFromResource(
        		this, R.array.sections, R.layout.row_spinner_item);
        
        listAdapter.setDropDownViewResource(R.layout.row_spinner_dropdown_item);
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        getSupportActionBar().setListNavigationCallbacks(listAdapter, this);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        
        // Selects this screen's own entry; onNavigationItemSelected has no case 1, so the activity
        // stays if the callback fires for it.
        getSupportActionBar().setSelectedNavigationItem(1);
        
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        
        // Inflated without a parent; the LayoutParams given to setCustomView decide its placement.
        View customNav = LayoutInflater.from(this).inflate(R.layout.championship_status_view, null);
    	statusTV = (TextView) customNav.findViewById(R.id.championship_status_value);
        statusTV.setTypeface(face);

    	TextView statusHeaderTV = (TextView) customNav.findViewById(R.id.championship_status_title);
        statusHeaderTV.setTypeface(face);

        // Wraps the status view's content and aligns it right and centred vertically in the bar.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        getSupportActionBar().setCustomView(customNav, lp);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        
        getSupportActionBar().setIcon(R.drawable.icon);

        // This runs after the action bar setup. The tag check keeps a restored fragment from being
        // duplicated; a restored one is kept in frag.
        initFragment();
    }
    
    /**
     * Only delegates to the superclass and adds no handling of its own.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    private void initFragment() {
        FragmentManager fragMgr = getSupportFragmentManager();
		// A tag lookup miss means first creation: a new fragment is committed into
		// R.id.livecast_fragment_wrapper.
		if (fragMgr.findFragmentByTag(LIVECAST_FRAG_TAG)==null) {
	    	frag = new HdrLivecastFragment();
		    FragmentTransaction ft = fragMgr.beginTransaction();
		    ft.replace(R.id.livecast_fragment_wrapper, frag, LIVECAST_FRAG_TAG);
		    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		    ft.commit();
		} else {
			frag = (HdrLivecastFragment) fragMgr.findFragmentByTag(LIVECAST_FRAG_TAG);
		}
  	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
        case android.R.id.home:
            UIUtils.goHomeTop(this);
            return true;
    	}
    	return super.onOptionsItemSelected(item);
    }

	/**
	 * Positions follow R.array.sections: 0 news, 2 leaderboard, 3 course; each starts that screen
	 * and finishes this one. Returning false leaves the event unhandled.
	 */
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        switch(itemPosition) {
            case 0:
            	UIUtils.goNews(this);
            	finish();
            	break;
            case 2:
            	UIUtils.goLeaderboard(this);
            	finish();
                break;
            case 3:
            	UIUtils.goCourse(this);
            	finish();
                break;
        }
		return false;
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Must stay paired with unregisterReceiver in onPause; unregistering a receiver that is
	    // not registered throws IllegalArgumentException.
	    registerReceiver(receiver, new IntentFilter("SYNC_LEADERBOARD_FINISH_INTENT"));
	    updateStatus();
	}

	@Override
	public void onPause() {
	    unregisterReceiver(receiver);
	    super.onPause();
	}
	
	private void updateStatus() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
    	String status = pref.getString("championship_status", null);
        // Null or an empty string, such as before the first sync has stored a value, shows the
        // placeholder resource.
        statusTV.setText(TextUtils.isEmpty(status)? getString(R.string.championship_status_value_empty) : status);
	}

	/**
	 * Returns the ImageResizer built in onCreate, typed as its ImageWorker supertype; it is null
	 * only if called before onCreate.
	 */
	public ImageWorker getImageWorker() {
        return mImageWorker;
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();
		// getExtras returns null for an intent with no extras, so the null check must come before
		// the key lookup.
		if (bundle!=null && bundle.containsKey("INTENT_LIVE_AUDIO")) {
			// Only the key's presence matters; its value is never read.
			frag.showAudioPage();
		}
	}

    @Override
    public void onStart() {
        super.onStart();
        // Opens the Flurry session with the key from R.string.flurry_key; onStop ends it, keeping
        // one session per started period.
        FlurryAgent.onStartSession(this, getString(R.string.flurry_key));
        FlurryAgent.setLogEnabled(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
