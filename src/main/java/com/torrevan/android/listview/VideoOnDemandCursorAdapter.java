/*
 * Binds video rows from a cursor: title, description, a date header made from the first 16
 * characters of pub_date, and a thumbnail loaded through AQuery. The header wrapper is visible on
 * the first row and on any row whose 16-character date differs from the previous row's, and is
 * hidden when the two match, which groups rows under shared date headers. To compare dates,
 * bindView steps the cursor back one row and then forward again, leaving it where CursorAdapter
 * put it.
 */
package com.torrevan.android.listview;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.torrevan.android.R;

public class VideoOnDemandCursorAdapter extends CursorAdapter {

    private Typeface titleFont;
    private Typeface descFont;
    private String prevDate="";
    private AQuery aq;

    public VideoOnDemandCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);

        titleFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
        descFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        aq = new AQuery(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_video_on_demand, parent, false);
        bindView(v, context, cursor);
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

            String title = cursor.getString(cursor.getColumnIndex("title"));
            String desc = cursor.getString(cursor.getColumnIndex("description"));
            // Only the first 16 characters are kept, so two rows whose pub_date agrees in those
            // characters share one header.
            String date = cursor.getString(cursor.getColumnIndex("pub_date")).substring(0,16);
            String imageUrl = cursor.getString(cursor.getColumnIndex("thumbnail_url"));

            TextView titleTV = (TextView) view.findViewById(R.id.row_video_on_demand_title_tv);
            titleTV.setTypeface(titleFont);

            TextView descTV = (TextView) view.findViewById(R.id.row_video_on_demand_desc_tv);
            descTV.setTypeface(descFont);

            TextView dateTV = (TextView) view.findViewById(R.id.row_video_on_demand_date_header);
            dateTV.setTypeface(titleFont);

            ImageView imageIV = (ImageView) view.findViewById(R.id.row_video_on_demand_image);

            titleTV.setText(title);
            descTV.setText(desc);
            dateTV.setText(date);

            aq.id(imageIV).image(imageUrl, true, true, 0, 0, null, AQuery.FADE_IN);

            // Reset to visible first, because a recycled view may carry GONE from an earlier row.
            // This also settles the first row, which skips the block below.
            view.findViewById(R.id.row_video_on_demand_date_wrapper).setVisibility(View.VISIBLE);

            // Show the date header only when this row's date differs from the previous row's
            if(!cursor.isFirst()) {
                // On entry the cursor sits on the row being bound, so one step back reaches the
                // row above it.
                cursor.moveToPrevious();
                final String prevDate = cursor.getString(cursor.getColumnIndex("pub_date")).substring(0,16);

                // If the row above has the same 16-character date, the header is hidden and this
                // row sits under that earlier header.
                if(!prevDate.equals(date)){
                    view.findViewById(R.id.row_video_on_demand_date_wrapper).setVisibility(View.VISIBLE);
                }else{
                    view.findViewById(R.id.row_video_on_demand_date_wrapper).setVisibility(View.GONE);
                }
                // Restores the cursor position, which CursorAdapter expects to be unchanged after
                // binding.
                cursor.moveToNext();
            }
    }
}
