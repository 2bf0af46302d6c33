/*
 * Binds bulletin rows from a database cursor, showing each bulletin's title, its publication day
 * and its time. The pub_date text is parsed with DATE_FORMAT and printed again with OUT_FORMAT and
 * OUT_TIME. A row shows its day header only when its date differs from the previous row's.
 * bindView finds that out by stepping the shared cursor back one row and then forward again.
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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BulletinsCursorAdapter extends CursorAdapter {
	
	/**
	 * Parses stored timestamps of the form yyyy-MM-dd'T'HH:mm:ss. All three formats are static, so
	 * every adapter shares the same instances.
	 */
	public static DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	public static DateFormat OUT_FORMAT = new SimpleDateFormat("EEE dd MMM yyyy");
	public static DateFormat OUT_TIME = new SimpleDateFormat("HH:mm");
	
	private Typeface titleFont;

	public BulletinsCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		titleFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflating with the parent but attachToRoot false gives the row the list's layout params
		// without adding it to the list.
		View v = LayoutInflater.from(context).inflate(R.layout.row_bulletin, parent, false);
		bindView(v, context, cursor);
		return v;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		String title = cursor.getString(cursor.getColumnIndex("title"));
		String date = cursor.getString(cursor.getColumnIndex("pub_date"));
		
		TextView titleTV = (TextView) view.findViewById(R.id.row_bulletin_title);
		titleTV.setTypeface(titleFont);
		titleTV.setText(title);
		
		TextView dateTV = (TextView) view.findViewById(R.id.row_bulletin_date_header);
		dateTV.setTypeface(titleFont);
		
		TextView timeTV = (TextView) view.findViewById(R.id.row_bulletin_time);
		timeTV.setTypeface(titleFont);
		Date d = null;
		try {
			d = DATE_FORMAT.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The parsed time is printed in the default time zone, with " BST" added as a fixed label.
		// A date that does not parse shows as it is stored, with no time.
		timeTV.setText(d == null ? "" : OUT_TIME.format(d) +" BST");
		
		// When parsing fails, the raw stored text takes the place of the formatted day.
		dateTV.setText(d == null ? date : OUT_FORMAT.format(d));	
		
		// Set visible first because a recycled row may still have the header hidden; the first row
		// always keeps it.
		view.findViewById(R.id.row_bulletin_date_wrapper).setVisibility(View.VISIBLE);
		// does the previous item have the date header?
		if(!cursor.isFirst()) {
			// Steps back to read the previous row's date. The moveToNext below must follow, so the
			// caller still finds the cursor on the current row.
			cursor.moveToPrevious();
		    // The first ten characters are the yyyy-MM-dd part, so two rows count as the same day
		    // when those match, whatever their times.
		    String prevDate = cursor.getString(cursor.getColumnIndex("pub_date")).substring(0,10);
			 if(!prevDate.equals(date.substring(0,10))) {
				view.findViewById(R.id.row_bulletin_date_wrapper).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.row_bulletin_date_wrapper).setVisibility(View.GONE);
			}
	    	//put the cursor back to the current row
	    	cursor.moveToNext();
		 }
	}  
	
	@Override
	public boolean isEnabled(int position) {
	    // Every row is enabled, so none is skipped for clicks or focus.
	    return true;
	}
}
