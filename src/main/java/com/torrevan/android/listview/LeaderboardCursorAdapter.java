/*
 * Binds leaderboard rows from a cursor as the following list does, with extra rules: empty or null
 * fields show as blank, a positive score gains a plus sign, and a non-numeric score may be cleared
 * depending on the hole. It also marks the cut. The player id stored under LEADERBOARD_CUT_ID in
 * the default shared preferences is read in the constructor and again in notifyDataSetChanged, and
 * the row with that player id shows the cut wrapper. Follow and unfollow taps go through Utils,
 * refresh the cached followed list and send SYNC_LEADERBOARD_UPDATED.
 */
package com.torrevan.android.listview;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torrevan.android.R;
import com.torrevan.android.utils.Utils;

import java.util.ArrayList;

public class LeaderboardCursorAdapter extends CursorAdapter {
	
    private Typeface titleFont;
    private Typeface playerFont;
    
    private ArrayList<String> following;
    
    /**
     * Player id of the cut row. It is null when the preference is unset, and the isEmpty check in
     * bindView treats that as no cut.
     */
    String strCutId = "";
    
    /**
     * Kept so that notifyDataSetChanged, which receives no Context, can read the preferences.
     */
    private Context ctx;

    /**
     * These equal Configuration's orientation values.
     */
    private static final int ORIENTATION_UNDEFINED = 0;
    private static final int ORIENTATION_PORTRAIT = 1;
    private static final int ORIENTATION_LANDSCAPE = 2;
    private static final int ORIENTATION_SQUARE = 3;
    
	public LeaderboardCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		ctx = context;
		titleFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
		playerFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
		following = Utils.getPlayersFollowing(context);
		strCutId = PreferenceManager.getDefaultSharedPreferences(context).getString("LEADERBOARD_CUT_ID", null);
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(R.layout.row_leaderboard_grid, parent, false);
		bindView(v, context, cursor);
		return v;
	}

	@Override
	public void bindView(final View view, final Context context, Cursor cursor) {
        final String playerId = cursor.getString(cursor.getColumnIndex("player_id"));
        String pos  = cursor.getString(cursor.getColumnIndex("position"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String hole = cursor.getString(cursor.getColumnIndex("hole"));
        String par  = cursor.getString(cursor.getColumnIndex("score"));
        String tot  = cursor.getString(cursor.getColumnIndex("tot"));
        cursor.getInt(cursor.getColumnIndex("position_int"));
        
        final Configuration config = context.getResources().getConfiguration();
		boolean isLandscape;
		// Undefined counts as landscape; portrait, square and any other value shorten the name.
		switch(config.orientation) {
			case ORIENTATION_UNDEFINED:
			case ORIENTATION_LANDSCAPE:
				isLandscape = true;
				break;
				
			default:
				isLandscape = false;
		}
        
		if(isLandscape) {
	        String r1 = cursor.getString(cursor.getColumnIndex("r1"));
	        String r2 = cursor.getString(cursor.getColumnIndex("r2"));
	        String r3 = cursor.getString(cursor.getColumnIndex("r3"));
	        String r4 = cursor.getString(cursor.getColumnIndex("r4"));
	        
	        TextView r1TV = (TextView)view.findViewById(R.id.row_leaderboard_r1);
	        r1TV.setTypeface(titleFont);
	        // TextUtils.isEmpty covers both null and "", so a missing round shows as blank.
	        if(!TextUtils.isEmpty(r1)) {
	        	r1TV.setText(r1);
	        } else {
	        	r1TV.setText("");
	        }
	        
	        TextView r2TV = (TextView)view.findViewById(R.id.row_leaderboard_r2);
	        r2TV.setTypeface(titleFont);
	        if(!TextUtils.isEmpty(r2)) {
	        	r2TV.setText(r2);
	        } else {
	        	r2TV.setText("");
	        }
	        
	        TextView r3TV = (TextView)view.findViewById(R.id.row_leaderboard_r3);
	        r3TV.setTypeface(titleFont);
	        if(!TextUtils.isEmpty(r3)) {
	        	r3TV.setText(r3);
	        } else {
	        	r3TV.setText("");
	        }
	        
	        
	        TextView r4TV = (TextView)view.findViewById(R.id.row_leaderboard_r4);
	        r4TV.setTypeface(titleFont);
	        if(!TextUtils.isEmpty(r4)) {
		        r4TV.setText(r4);
	        } else {
	        	r4TV.setText("");
	        }
	    // cut the name initials (if portrait)
		} else {
			// Up to the comma plus two characters, so "Surname, Firstname" becomes "Surname, F".
			// Without a comma, two characters are kept. A shorter name is kept whole.
			name = name.substring(0, Math.min(name.indexOf(",")+3, name.length()));
		}
		
		TextView posTV = (TextView)view.findViewById(R.id.row_leaderboard_pos);
        posTV.setTypeface(titleFont);
        if(!TextUtils.isEmpty(pos)) {
        	posTV.setText(pos);
        } else {
        	posTV.setText("");
        }

        TextView nameTV = (TextView)view.findViewById(R.id.row_leaderboard_name);
        nameTV.setTypeface(playerFont);
        if(!TextUtils.isEmpty(name)) {
            nameTV.setText(name);
        } else {
        	nameTV.setText("");
        }
        
        TextView holeTV = (TextView)view.findViewById(R.id.row_leaderboard_hole);
        holeTV.setTypeface(titleFont);
        if(!TextUtils.isEmpty(hole)) {
            holeTV.setText(hole);
        } else {
        	holeTV.setText("");
        }
                
        TextView parTV = (TextView)view.findViewById(R.id.row_leaderboard_par);
        parTV.setTypeface(titleFont);
        if(!TextUtils.isEmpty(par)) {
	        try {
	        	// For example, "3" becomes "+3", while "0" and "-2" stay as they are, so only
	        	// scores above zero carry a sign.
	        	if(Integer.parseInt(par) > 0) {
	        		par = "+" +par;
	        	} 
	        } catch (NumberFormatException e) {
	        	// a non-numeric score is cleared unless the hole is a number
	        	try{
	        		// For example, a text score on a row whose hole is "12" is kept. The same
	        		// score with a non-numeric hole becomes blank.
	        		Integer.parseInt(hole);
	        	} catch(NumberFormatException nfe2) {
		        	par = "";
	        	}
	        }
	        parTV.setText(par);
        } else {
        	parTV.setText("");
        }
        
        TextView totTV = (TextView)view.findViewById(R.id.row_leaderboard_total);
        totTV.setTypeface(titleFont);
        if(!TextUtils.isEmpty(tot)) {
            totTV.setText(tot);
        } else {
        	totTV.setText("");
        }
        
        // Captured by the listener below; in portrait this is the shortened name that is passed to
        // Utils.
        final String finalName = name;
       	final View favImage = view.findViewById(R.id.row_leaderboard_fav_iv);
        final CheckBox myCheckBox = (CheckBox) view.findViewById(R.id.row_leaderboard_fav_cb);
        // Replaced on every bind, so a recycled row always acts on its current player_id.
        myCheckBox.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		// The checkbox has already toggled when onClick runs, so isChecked is the new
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
        		//broadcast that the leaderboard following changed
        		Intent intent = new Intent("SYNC_LEADERBOARD_UPDATED");
				context.sendBroadcast(intent);
        	}
        });
        // Reset on every bind because rows are recycled; setChecked does not trigger the click
        // listener.
        if(following.contains(playerId)) {
        	myCheckBox.setChecked(true);
        	favImage.setVisibility(View.VISIBLE);
			view.setBackgroundResource(R.drawable.listview_fav_selector);
        } else {
        	myCheckBox.setChecked(false);
        	favImage.setVisibility(View.INVISIBLE);
			view.setBackgroundDrawable(null);
        }
        
        // Only the row whose player_id equals the stored cut id, ignoring case, shows the cut
        // wrapper. Every other row hides it, so a recycled row loses an old marker.
        if(!TextUtils.isEmpty(strCutId) && playerId.equalsIgnoreCase(strCutId)) {
        	view.findViewById(R.id.row_leaderboard_cut_wrapper).setVisibility(View.VISIBLE);
        } else {
        	view.findViewById(R.id.row_leaderboard_cut_wrapper).setVisibility(View.GONE);
        }
	} 
	
	/*
	 * Reloads the list of followed players
	 */
	public void notifyFollowingChanged(Context context) {
		// Replaces only the cache; visible rows change once they are bound again.
		following = Utils.getPlayersFollowing(context);
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Read before super.notifyDataSetChanged, so the rebinding it triggers sees the new cut
		// id.
		strCutId = PreferenceManager.getDefaultSharedPreferences(ctx).getString("LEADERBOARD_CUT_ID", null);
		super.notifyDataSetChanged();
	}
}
