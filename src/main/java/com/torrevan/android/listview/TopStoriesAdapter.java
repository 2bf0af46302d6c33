/*
 * Array-backed adapter for news items that reuses row views through a ViewHolder cached in each
 * row's tag. setData swaps in the array that getCount, getItem and getView index by position.
 * getView inflates row_top_story only when it gets no recycled view, then fills in the upper-cased
 * title and the publication date and has AQuery load the thumbnail asynchronously with a fade-in.
 */
package com.torrevan.android.listview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.torrevan.android.R;
import com.torrevan.android.model.NewsItemPOJO;

public class TopStoriesAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	/**
	 * Positions index straight into this array, and getCount reads its length, so setData has to
	 * run before the list asks for rows.
	 */
	private NewsItemPOJO[] mData;

	private Typeface face;

	private Context ctx;

	private AQuery aq;

	public TopStoriesAdapter(Context context) {
		ctx = context;
		face = Typeface.createFromAsset(context.getAssets(), "fonts/TradeGothicLTBoldCondensedNo20.ttf");
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		aq = new AQuery(context);
	}

	/**
	 * Keeps the caller's array reference without copying it, and notifies no observers.
	 */
	public void setData(NewsItemPOJO[] data) {
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.length;
	}

	@Override
	public NewsItemPOJO getItem(int i) {
		return mData[i];
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so ids follow array order rather than the items
		// themselves.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		View vi = view;
		ViewHolder holder;

		// A null view means there is nothing to recycle, so the row is inflated and its child
		// lookups are cached in a holder tag. Otherwise the cached holder is reused.
		if (view == null) {
			vi = mInflater.inflate(R.layout.row_top_story, null);

			holder = new ViewHolder();
			holder.title = (TextView) vi.findViewById(R.id.row_top_story_title);
			holder.date = (TextView) vi.findViewById(R.id.row_top_story_date);
			holder.image = (ImageView) vi.findViewById(R.id.row_top_story_image);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		NewsItemPOJO entry = mData[i];

		if (entry != null) {
			holder.title.setText(entry.getTitle().toUpperCase());
			// Concatenating with "" turns the publication date into its string form.
			holder.date.setText("" + entry.getPubDate());
			// AQuery loads the URL with memory and file caching on, no target width, no fallback
			// image and no preset bitmap, then fades the image in.
			aq.id(holder.image).image(entry.getMedia_thumbnail().getUrl(), true, true, 0, 0, null,
					AQuery.FADE_IN);
		}

		return vi;
	}

	/**
	 * Keeps the three child views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	public static class ViewHolder {
		public TextView title;
		public TextView date;
		public ImageView image;

	}

}
