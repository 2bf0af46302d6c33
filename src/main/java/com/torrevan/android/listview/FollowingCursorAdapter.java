/*
 * Binds rows of followed players from a cursor: position, name, current hole, score and total,
 * plus four round scores when the screen counts as landscape. At construction, the ids of followed
 * players are read through Utils and cached. bindView checks each row's player_id against that
 * cache to set the checkbox, the marker image and the row background. Tapping the checkbox follows
 * or unfollows the player through Utils, refreshes the cache and sends a SYNC_FOLLOWING_UPDATED
 * broadcast. notifyFollowingChanged refreshes the cache when the followed set changes elsewhere.
 */
package com.torrevan.android.listview;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torrevan.android.R;
import com.torrevan.android.utils.Utils;

import java.util.ArrayList;

public class FollowingCursorAdapter extends CursorAdapter {
	
    private Typeface titleFont;
    private Typeface playerFont;
    
    /**
     * Cached ids of followed players. bindView tests them with contains, so an id must match
     * player_id exactly.
     */
    private ArrayList<String> following;
    
    /**
     * These equal Configuration's values for an undefined and a landscape orientation.
     */
    private static final int ORIENTATION_UNDEFINED = 0;
    private static final int ORIENTATION_LANDSCAPE = 2;
    
	public FollowingCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		titleFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
		playerFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
		following = Utils.getPlayersFollowing(context);
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(R.layout.row_following_grid, parent, false);
		bindView(v, context, cursor);
		return v;
	}

	@Override
	public void bindView(final View view, final Context context, Cursor cursor) {
        final String playerId  = cursor.getString(cursor.getColumnIndex("player_id"));
        String pos  = cursor.getString(cursor.getColumnIndex("position"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String hole = cursor.getString(cursor.getColumnIndex("hole"));
        String par  = cursor.getString(cursor.getColumnIndex("score"));
        String tot  = cursor.getString(cursor.getColumnIndex("tot"));
        
        final Configuration config = context.getResources().getConfiguration();
		boolean isLandscape;
		// An undefined orientation counts as landscape; portrait and any other value take the
		// shortened name.
		switch(config.orientation) {
			case ORIENTATION_UNDEFINED:
			case ORIENTATION_LANDSCAPE:
				isLandscape = true;
				break;
				
			default:
				isLandscape = false;
		}
        
		if(isLandscape) {
	        // The round columns are read and shown only in landscape.
	        String r1 = cursor.getString(cursor.getColumnIndex("r1"));
	        String r2 = cursor.getString(cursor.getColumnIndex("r2"));
	        String r3 = cursor.getString(cursor.getColumnIndex("r3"));
	        String r4 = cursor.getString(cursor.getColumnIndex("r4"));
	        
	        TextView r1TV = (TextView)view.findViewById(R.id.row_following_r1);
	        r1TV.setTypeface(titleFont);
	        r1TV.setText(r1);
	        
	        TextView r2TV = (TextView)view.findViewById(R.id.row_following_r2);
	        r2TV.setTypeface(titleFont);
	        r2TV.setText(r2);
	        
	        TextView r3TV = (TextView)view.findViewById(R.id.row_following_r3);
	        r3TV.setTypeface(titleFont);
	        r3TV.setText(r3);
	        
	        TextView r4TV = (TextView)view.findViewById(R.id.row_following_r4);
	        r4TV.setTypeface(titleFont);
	        r4TV.setText(r4);
	    // cut the name initials (if portrait)
		} else {
			// Keeps everything up to the comma plus the next two characters, so "Surname,
			// Firstname" becomes "Surname, F".
			name = name.substring(0, name.indexOf(",")+3);
		}
		
		TextView posTV = (TextView)view.findViewById(R.id.row_following_pos);
        posTV.setTypeface(titleFont);
        posTV.setText(pos);

        TextView nameTV = (TextView)view.findViewById(R.id.row_following_name);
        nameTV.setTypeface(playerFont);
        nameTV.setText(name);
        
        TextView holeTV = (TextView)view.findViewById(R.id.row_following_hole);
        holeTV.setTypeface(titleFont);
        holeTV.setText(hole);
        
        TextView parTV = (TextView)view.findViewById(R.id.row_following_par);
        parTV.setTypeface(titleFont);
        parTV.setText(par);
        
        TextView totTV = (TextView)view.findViewById(R.id.row_following_total);
        totTV.setTypeface(titleFont);
        totTV.setText(tot);
        
       	final View favImage = view.findViewById(R.id.row_following_fav_iv);
        final CheckBox myCheckBox = (CheckBox) view.findViewById(R.id.row_following_fav_cb);
        // Copied into a final local because the anonymous listener can capture only final or
        // effectively final variables.
        final String finalName = name;
        // Each bind sets a new listener that replaces the old one, so a recycled row always acts
        // on its current player.
        myCheckBox.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		// The checkbox has already toggled when onClick runs, so isChecked gives the new
        		// state.
        		if (myCheckBox.isChecked()) {
        			Utils.followPlayer(context, playerId, finalName);
        			myCheckBox.setChecked(true);
        			favImage.setVisibility(View.VISIBLE);
        			view.setBackgroundResource(R.drawable.listview_fav_selector);
        		} else {
        			Utils.unfollowPlayer(context, playerId, finalName);
        			favImage.setVisibility(View.INVISIBLE);
        			view.setBackgroundDrawable(null);
        		}
        		//make sure the list has been updated
        		following = Utils.getPlayersFollowing(context);
        		//broadcast that the following list changed
        		Intent intent = new Intent("SYNC_FOLLOWING_UPDATED");
				// The broadcast carries no extras; receivers learn only that the followed set
				// changed.
				context.sendBroadcast(intent);
        	}
        });
        // Reset on every bind because recycled rows keep the previous player's state. setChecked
        // does not fire the click listener, so this follows or unfollows no one.
        if(following.contains(playerId)) {
        	myCheckBox.setChecked(true);
        	favImage.setVisibility(View.VISIBLE);
			view.setBackgroundResource(R.drawable.listview_fav_selector);
        } else {
        	myCheckBox.setChecked(false);
        	favImage.setVisibility(View.INVISIBLE);
			view.setBackgroundDrawable(null);
        }
	} 
	
	/*
	 * Reloads the list of followed players
	 */
	public void notifyFollowingChanged(Context context) {
		// Replaces only the cache; rows already on screen show the new state once they are bound
		// again.
		following = Utils.getPlayersFollowing(context);
	}
}
