/*
 * Binds each cursor row to an inflated tee-time row, showing the "players_xml" column text and the
 * "name" column with " BST" appended, in two typefaces that the constructor loads once from
 * assets. newView binds the row as soon as it inflates it, and isEnabled turns off selection and
 * clicks for every row.
 */
package com.torrevan.android.listview;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrevan.android.R;

public class TeeTimesCursorAdapter extends CursorAdapter {

    /**
     * Loaded once per adapter instead of once per bound row; titleFont styles the time and
     * playerFont styles the players.
     */
    private Typeface titleFont;
    private Typeface playerFont;


    public TeeTimesCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);

        titleFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        playerFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false, so the parent's layout params apply but the list attaches the row
        // itself.
        View v = LayoutInflater.from(context).inflate(R.layout.row_tee_times, parent, false);
        // The view is returned fully bound, as well as being rebound whenever CursorAdapter
        // recycles it.
        bindView(v, context, cursor);
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

            // The players text is shown as stored, with no parsing.
            String players = cursor.getString(cursor.getColumnIndex("players_xml"));
            String time = cursor.getString(cursor.getColumnIndex("name"));

            TextView playersTV = (TextView) view.findViewById(R.id.row_tee_times_players);
            playersTV.setTypeface(playerFont);
            playersTV.setText(players);

            TextView timeTV = (TextView) view.findViewById(R.id.row_tee_times_time);
            timeTV.setTypeface(titleFont);
            // A stored value of "10:30" is shown as "10:30 BST".
            timeTV.setText(time+ " BST");
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
