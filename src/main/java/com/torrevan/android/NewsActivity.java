/*
 * Shows the news screen by placing an HdrNewsFragment in R.id.news_fragment_wrapper and setting up
 * the same section spinner and championship status view as the other section screens. Unlike those
 * screens it selects no spinner item, so the list stays on its first entry, and
 * onNavigationItemSelected has no case 0. The status text is read from the "championship_status"
 * default preference on every onResume and on each "SYNC_LEADERBOARD_FINISH_INTENT" broadcast
 * received while resumed. onStart and onStop bracket a Flurry session.
 */
package com.torrevan.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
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
import com.torrevan.android.frag.HdrNewsFragment;
import com.torrevan.android.utils.UIUtils;

public class NewsActivity extends SherlockFragmentActivity 
implements ActionBar.OnNavigationListener  {

    private static final String TAG = NewsActivity.class.getSimpleName();
    private TextView statusTV;
    
    /**
     * Assigned only when initFragment creates a new fragment; after a restore it stays null.
     */
    private HdrNewsFragment frag;
    /**
     * Lets initFragment detect a fragment restored after recreation and skip adding a duplicate.
     */
    private static final String NEWS_FRAG_TAG = "NEWS_FRAG_TAG";
    
    /**
     * Registered only while resumed; the filter and the action check both accept just the
     * leaderboard sync finish action.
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
        setContentView(R.layout.activity_news);
        
        // Runs before the action bar setup; the commit is queued, so the fragment attaches after
        // onCreate returns.
        initFragment();
     		
        ArrayAdapter<CharSequence> listAdapter = ArrayAdapter.createFromResource(
        		this, R.array.sections, R.layout.row_spinner_item);
        
        listAdapter.setDropDownViewResource(R.layout.row_spinner_dropdown_item);
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        getSupportActionBar().setListNavigationCallbacks(listAdapter, this);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        
        // Inflated without a parent view; its size and gravity come from the LayoutParams passed
        // to setCustomView.
        View customNav = LayoutInflater.from(this).inflate(R.layout.championship_status_view, null);
    	statusTV = (TextView) customNav.findViewById(R.id.championship_status_value);
        statusTV.setTypeface(face);

    	TextView statusHeaderTV = (TextView) customNav.findViewById(R.id.championship_status_title);
        statusHeaderTV.setTypeface(face);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        getSupportActionBar().setCustomView(customNav, lp);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        
        getSupportActionBar().setIcon(R.drawable.icon);
        
    }
    	
    private void initFragment() {
        FragmentManager fragMgr = getSupportFragmentManager();
		// A lookup miss means first creation, so a new fragment is committed; otherwise the
		// restored one is left in place.
		if (fragMgr.findFragmentByTag(NEWS_FRAG_TAG)==null) {
	    	frag = new HdrNewsFragment();
		    FragmentTransaction ft = fragMgr.beginTransaction();
		    ft.replace(R.id.news_fragment_wrapper, frag, NEWS_FRAG_TAG);
		    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		    ft.commit();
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
	 * Positions follow R.array.sections: 1 livecast, 2 leaderboard, 3 course; each opens that
	 * screen and finishes this one. Position 0 is this screen and does nothing.
	 */
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        switch(itemPosition) {
            case 1:
            	UIUtils.goLivecast(this);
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
	    // Paired with unregisterReceiver in onPause, because unregistering an unregistered
	    // receiver throws IllegalArgumentException.
	    registerReceiver(receiver, new IntentFilter("SYNC_LEADERBOARD_FINISH_INTENT"));
	    // Refreshes immediately, since broadcasts sent while paused were missed.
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
        // Shows the placeholder string when the preference is absent (null) or stored as an empty
        // string.
        statusTV.setText(TextUtils.isEmpty(status)? getString(R.string.championship_status_value_empty) : status);
	}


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
