/*
 * Binds story rows from a cursor: title, description, a publication date with its last three
 * characters cut off and " BST" appended, and an image loaded through AQuery. Before loading, the
 * image URL's 61-pixel size parameters are rewritten to 244. Medium type styles the title and
 * date, and Light styles the description. isEnabled is not overridden, so rows keep the default
 * enabled state.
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

public class TopStoriesCursorAdapter extends CursorAdapter {

    private Typeface titleFont;
    private Typeface descFont;
    private AQuery aq;

    public TopStoriesCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);

        titleFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
        descFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        aq = new AQuery(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_top_story, parent, false);
        // Binding inside newView means the returned view already shows this row.
        bindView(v, context, cursor);
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

            String title = cursor.getString(cursor.getColumnIndex("title"));
            String desc = cursor.getString(cursor.getColumnIndex("description"));
            String date = cursor.getString(cursor.getColumnIndex("pub_date"));
            String image = cursor.getString(cursor.getColumnIndex("image_url"));
            // Requests a larger image from the same URL, for example "...?w=61&h=61" becomes
            // "...?w=244&h=244". replace acts on every match anywhere in the string.
            image = image.replace("h=61","h=244").replace("w=61","w=244");


            TextView titleTV = (TextView) view.findViewById(R.id.row_top_story_title);
            titleTV.setTypeface(titleFont);

            TextView descTV = (TextView) view.findViewById(R.id.row_top_story_desc);
            descTV.setTypeface(descFont);

            TextView dateTV = (TextView) view.findViewById(R.id.row_top_story_date);
            dateTV.setTypeface(titleFont);

            ImageView imageIV = (ImageView) view.findViewById(R.id.row_top_story_image);

            titleTV.setText(title);
            // Drops the final three characters, so a stored "12:30:45" is shown as "12:30 BST".
            final String dateWithoutSeconds = date.substring(0, date.length() - 3);
            dateTV.setText(dateWithoutSeconds+ " BST");
            descTV.setText(desc);

            // Same AQuery options as elsewhere: memory and file caching, no target width or
            // fallback image, fade-in.
            aq.id(imageIV).image(image, true, true, 0, 0, null, AQuery.FADE_IN);

    }
}
