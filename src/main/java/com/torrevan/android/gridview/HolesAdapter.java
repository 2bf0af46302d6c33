/*
 * Supplies the eighteen holes of a course to a grid, one cell per hole with its number, distance,
 * par and an image. The constructor that takes a Context must run first. It loads the typeface,
 * inflater and AQuery helper that getView uses, and it sets the static context from which
 * loadHoles reads the distance and par string arrays. loadHoles fills the list in display order,
 * and getCount, getItem and getView then read that list by position.
 */
package com.torrevan.android.gridview;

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

import java.util.ArrayList;

public class HolesAdapter extends BaseAdapter {
    
    /**
     * Static, so every instance shares it and it holds the context of whichever adapter was
     * constructed last.
     */
    private static Context mContext;
    private static LayoutInflater mInflater;

    private AQuery aq;

	private ArrayList<GridViewHole> holes = new ArrayList<GridViewHole>();
    
    private Typeface face;
    
    public HolesAdapter() {
    }
    
    public HolesAdapter(Context context) {
    	mContext = context;
    	// Loaded once here, so each new cell reuses the same Typeface instead of reading the asset
    	// again.
    	face = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-BoldCondensed.ttf");
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        aq = new AQuery(context);
    }
    
    /**
     * Appends without clearing the list, so each call adds another eighteen entries.
     */
    public void loadHoles() {
    	String[] distance =mContext.getResources().getStringArray(R.array.holes_distance_array);
    	String[] par =mContext.getResources().getStringArray(R.array.holes_par_array);
    	// populate the new holes list with details about the holes
    	holes.add(new GridViewHole(1, distance[0], par[0] +", ", R.drawable.red_hole_1)); 
    	// Holes are interleaved as 1, 10, 2, 11 and so on. Hole n reads index n-1 of both arrays,
    	// so hole 10 uses distance[9] and par[9], and both arrays need at least eighteen items.
    	// With two cells per row, this order puts 1 to 9 down one column and 10 to 18 down the
    	// other.
    	holes.add(new GridViewHole(10, distance[9], par[9] +", ", R.drawable.red_hole_10)); 
    	holes.add(new GridViewHole(2, distance[1], par[1] +", ", R.drawable.red_hole_2 )); 
    	holes.add(new GridViewHole(11, distance[10], par[10] +", ", R.drawable.red_hole_11)); 
    	holes.add(new GridViewHole(3, distance[2], par[2] +", ", R.drawable.red_hole_3 )); 
    	holes.add(new GridViewHole(12, distance[11], par[11] +", ", R.drawable.red_hole_12)); 
    	holes.add(new GridViewHole(4, distance[3], par[3] +", ", R.drawable.red_hole_4 )); 
    	holes.add(new GridViewHole(13, distance[12], par[12] +", ", R.drawable.red_hole_13 )); 
    	holes.add(new GridViewHole(5, distance[4], par[4] +", ", R.drawable.red_hole_5 )); 
    	holes.add(new GridViewHole(14, distance[13], par[13] +", ", R.drawable.red_hole_14)); 
    	holes.add(new GridViewHole(6, distance[5], par[5] +", ", R.drawable.red_hole_6 )); 
    	holes.add(new GridViewHole(15, distance[14], par[14] +", ", R.drawable.red_hole_15)); 
    	holes.add(new GridViewHole(7, distance[6], par[6] +", ", R.drawable.red_hole_7 )); 
    	holes.add(new GridViewHole(16, distance[15], par[15] +", ", R.drawable.red_hole_16)); 
    	holes.add(new GridViewHole(8, distance[7], par[7] +", ", R.drawable.red_hole_8 )); 
    	holes.add(new GridViewHole(17, distance[16], par[16] +", ", R.drawable.red_hole_17)); 
    	holes.add(new GridViewHole(9, distance[8], par[8] +", ", R.drawable.red_hole_9 )); 
    	holes.add(new GridViewHole(18, distance[17], par[17] +", ", R.drawable.red_hole_18 )); 
    }

    @Override
    public int getCount() {
    	return holes.size();
    }

    @Override
    public GridViewHole getItem(int position) {
        return holes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to a hole only while the list order
        // does not change.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	View vi = convertView;
    	ViewHolder holder;
		// Only a fresh inflation looks up the child views and sets their typeface. A recycled
		// convertView keeps both, and its ViewHolder tag spares the lookups.
		if (convertView == null) {
			vi = mInflater.inflate(R.layout.row_holes, null);
			holder = new ViewHolder();
			holder.holeNumTV = (TextView) vi.findViewById(R.id.row_holes_tv);
			holder.holeNumTV.setTypeface(face);
			holder.distanceTV = (TextView) vi.findViewById(R.id.row_holes_distance);
			holder.distanceTV.setTypeface(face);
			holder.parTV = (TextView) vi.findViewById(R.id.row_holes_par);
			holder.parTV.setTypeface(face);
			holder.image = (ImageView) vi.findViewById(R.id.row_holes_image);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		GridViewHole entry = holes.get(position);

		if (entry != null) {
			// setting all values in the grid cell
			holder.holeNumTV.setText(entry.getNum() +"");
			// Concatenating with an empty string makes the value a String, so setText shows it as
			// text and never treats an int as a string resource id.
			holder.distanceTV.setText(entry.getDistance() +"");
			holder.parTV.setText(entry.getPar());
			// AQuery loads the drawable for this resource id into the cell's image view.
			aq.id(holder.image).image((entry.getImageResourceId()));
		}
		return vi;
    }

    /**
     * Caches the four child views of one cell; each instance is stored as the tag of its cell.
     */
    public static class ViewHolder {
        public TextView holeNumTV;
        public TextView distanceTV;
        public TextView parTV;
        public ImageView image;
    }
}
