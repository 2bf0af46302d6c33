/*
 * Shows the leaderboard screen. onCreate puts an HdrLeaderboardFragment into
 * R.id.leaderboard_fragment_wrapper, builds an action bar list spinner from R.array.sections with
 * position 2 selected, and adds a custom status view at the right of the bar. The status text
 * comes from the "championship_status" default shared preference. updateStatus reads it on each
 * onResume and again whenever a "SYNC_LEADERBOARD_FINISH_INTENT" broadcast arrives between
 * onResume and onPause. Picking another spinner position opens that section through UIUtils and
 * finishes this activity, and onStart and onStop open and close a Flurry session.
 */
package com.torrevan.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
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
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.LayoutParams;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;
import com.torrevan.android.frag.HdrLeaderboardFragment;
import com.torrevan.android.utils.UIUtils;

public class LeaderboardActivity extends SherlockFragmentActivity 
implements ActionBar.OnNavigationListener  {

    private static final String TAG = LeaderboardActivity.class.getSimpleName();
    /**
     * Assigned in onCreate and used by updateStatus, so updateStatus must not run before onCreate
     * has inflated the status view; onResume and the receiver both come later.
     */
    private TextView statusTV;
    
    /**
     * Assigned only when initFragment creates a new fragment; when the fragment manager restores
     * one after recreation, this stays null.
     */
    private HdrLeaderboardFragment frag;
    /**
     * Lets initFragment find a fragment the fragment manager already restored, so a second copy is
     * not added on recreation.
     */
    private static final String LEADERBOARD_FRAG_TAG = "LEADERBOARD_FRAG_TAG";
    
    /**
     * Live only while registered (onResume to onPause), so sync results that arrive while the
     * screen is hidden are picked up by the updateStatus call in onResume instead.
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
        setContentView(R.layout.activity_leaderboard);
        
        initFragment();
     		
        ArrayAdapter<CharSequence> listAdapter = ArrayAdapter.createFromResource(
        		this, R.array.sections, R.layout.row_spinner_item);
        
        listAdapter.setDropDownViewResource(R.layout.row_spinner_dropdown_item);
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        getSupportActionBar().setListNavigationCallbacks(listAdapter, this);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Marks this screen in the spinner; if the callback fires for it, onNavigationItemSelected
        // has no case 2, so the activity stays.
        getSupportActionBar().setSelectedNavigationItem(2);

        // Asks for a 32-bit window surface with dithering, which reduces colour banding in
        // gradients drawn in the window.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER); 
        
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        
        // Inflated with no parent, so its placement in the bar comes from the LayoutParams passed
        // to setCustomView below.
        View customNav = LayoutInflater.from(this).inflate(R.layout.championship_status_view, null);
    	statusTV = (TextView) customNav.findViewById(R.id.championship_status_value);
        statusTV.setTypeface(face);

    	TextView statusHeaderTV = (TextView) customNav.findViewById(R.id.championship_status_title);
        statusHeaderTV.setTypeface(face);

        // Sizes the status view to its content and pins it to the right edge of the bar, centred
        // vertically.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        getSupportActionBar().setCustomView(customNav, lp);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        
        getSupportActionBar().setIcon(R.drawable.icon);
    }
    	
    private void initFragment() {
        FragmentManager fragMgr = getSupportFragmentManager();
        Log.d(TAG,"in init Fragment");
		// Adds a fragment only on first creation; after a restore the tagged fragment already sits
		// in the container.
		if (fragMgr.findFragmentByTag(LEADERBOARD_FRAG_TAG)==null) {
	    	frag = new HdrLeaderboardFragment();
		    FragmentTransaction ft = fragMgr.beginTransaction();
		    ft.replace(R.id.leaderboard_fragment_wrapper, frag, LEADERBOARD_FRAG_TAG);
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
	 * Positions follow R.array.sections: 0 news, 1 livecast, 3 course; each starts the other
	 * screen and finishes this one. Returning false leaves the event unhandled.
	 */
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        switch(itemPosition) {
            case 0:
            	UIUtils.goNews(this);
            	finish();
            	break;
            case 1:
            	UIUtils.goLivecast(this);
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
	    // Paired with unregisterReceiver in onPause. Unregistering a receiver that was never
	    // registered throws IllegalArgumentException, so both calls must stay in matching
	    // lifecycle methods.
	    registerReceiver(receiver, new IntentFilter("SYNC_LEADERBOARD_FINISH_INTENT"));
	    // Refreshes at once, because broadcasts sent while paused were not received.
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
        // A missing or empty preference, for example null before the first sync, shows the
        // placeholder string instead.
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
