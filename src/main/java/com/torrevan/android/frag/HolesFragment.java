/*
 * Shows the course's 18 holes as a grid of cells, each with a number, distance, par and thumbnail,
 * and opens the hole detail screen when a cell is tapped. HolesAdapter keeps a fixed list built
 * once by loadHoles from the bundled distance and par arrays, alternating front-nine and back-nine
 * holes in the order 1, 10, 2, 11 and on to 9, 18. Cells are recycled through a ViewHolder cached
 * in each view's tag, and thumbnails load through the host CourseActivity's ImageWorker. A click
 * reads the tapped GridViewHole and passes its one-based number on.
 */
package com.torrevan.android.frag;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.torrevan.android.CourseActivity;
import com.torrevan.android.R;
import com.torrevan.android.gridview.GridViewHole;
import com.torrevan.android.imageutils.ImageWorker;
import com.torrevan.android.utils.UIUtils;

import java.util.ArrayList;

/**
 * Shows the course holes in a grid view
 * 
 */
public class HolesFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	public static final String TAG = HolesFragment.class.getSimpleName();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "in onActivityCreated");

		// Looked up through the activity, so the fragment's inflated layout must already be
		// attached when this runs.
		GridView gridView = (GridView) getActivity().findViewById(
				R.id.frag_holes_gridview);

		HolesAdapter adapter = new HolesAdapter(getActivity()
				.getApplicationContext());
		// Holes are loaded before setAdapter so the grid sees all 18 entries on its first layout;
		// the adapter never calls notifyDataSetChanged.
		adapter.loadHoles();
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_holes, null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		setUserVisibleHint(true);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// Position and hole number differ because of the interleaved order: position 1 holds hole
		// 10, so the number comes from the item, not from position.
		GridViewHole gvh = (GridViewHole) adapter.getItemAtPosition(position);
		UIUtils.goHoleDetail(getActivity(), gvh.getNum());
	}

	/**
	 * The grid adapter for the holes - owns a list of GridViewHole
	 * 
	 */
	private class HolesAdapter extends BaseAdapter {
		private Context mContext;
		private Typeface face;
		private ArrayList<GridViewHole> holes = new ArrayList<GridViewHole>();
		private LayoutInflater mInflater;
		private AQuery aq;
		private ImageWorker mImageWorker;

		/**
		 * Leaves every field null; loadHoles and getView need the context constructor.
		 */
		public HolesAdapter() {
		}

		public HolesAdapter(Context context) {
			mContext = context;

			face = Typeface.createFromAsset(context.getAssets(),
					"fonts/TradeGothicLTBoldCondensedNo20.ttf");
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			aq = new AQuery(context);

			// Being an inner class, the adapter calls the enclosing fragment's getActivity(); the
			// cast means the grid only works inside a CourseActivity.
			mImageWorker = ((CourseActivity) getActivity()).getImageWorker();
		}

		/**
		 * Loads the Array of Hole text info, distance/par, into Grid View
		 * hole object
		 */
		public void loadHoles() {
			String[] distance = mContext.getResources().getStringArray(
					R.array.holes_distance_array);
			String[] par = mContext.getResources().getStringArray(
					R.array.holes_par_array);

			// Each array index is the hole number minus one, so hole 10 reads index 9. Par gets ",
			// " appended here so it reads as a separator before the distance shown in the cell.
			holes.add(new GridViewHole(1, distance[0], par[0] + ", ",
					R.drawable.thumb_hole_1));
			holes.add(new GridViewHole(10, distance[9], par[9] + ", ",
					R.drawable.thumb_hole_10));
			holes.add(new GridViewHole(2, distance[1], par[1] + ", ",
					R.drawable.thumb_hole_2));
			holes.add(new GridViewHole(11, distance[10], par[10] + ", ",
					R.drawable.thumb_hole_11));
			holes.add(new GridViewHole(3, distance[2], par[2] + ", ",
					R.drawable.thumb_hole_3));
			holes.add(new GridViewHole(12, distance[11], par[11] + ", ",
					R.drawable.thumb_hole_12));
			holes.add(new GridViewHole(4, distance[3], par[3] + ", ",
					R.drawable.thumb_hole_4));
			holes.add(new GridViewHole(13, distance[12], par[12] + ", ",
					R.drawable.thumb_hole_13));
			holes.add(new GridViewHole(5, distance[4], par[4] + ", ",
					R.drawable.thumb_hole_5));
			holes.add(new GridViewHole(14, distance[13], par[13] + ", ",
					R.drawable.thumb_hole_14));
			holes.add(new GridViewHole(6, distance[5], par[5] + ", ",
					R.drawable.thumb_hole_6));
			holes.add(new GridViewHole(15, distance[14], par[14] + ", ",
					R.drawable.thumb_hole_15));
			holes.add(new GridViewHole(7, distance[6], par[6] + ", ",
					R.drawable.thumb_hole_7));
			holes.add(new GridViewHole(16, distance[15], par[15] + ", ",
					R.drawable.thumb_hole_16));
			holes.add(new GridViewHole(8, distance[7], par[7] + ", ",
					R.drawable.thumb_hole_8));
			holes.add(new GridViewHole(17, distance[16], par[16] + ", ",
					R.drawable.thumb_hole_17));
			holes.add(new GridViewHole(9, distance[8], par[8] + ", ",
					R.drawable.thumb_hole_9));
			holes.add(new GridViewHole(18, distance[17], par[17] + ", ",
					R.drawable.thumb_hole_18));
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
			// The position serves as the id, since the list order never changes after loadHoles.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;

			ViewHolder holder;

			// A new cell is inflated and its child views are looked up only once; recycled cells
			// reuse the ViewHolder stored in their tag.
			if (convertView == null) {

				vi = mInflater.inflate(R.layout.row_holes, null);

				holder = new ViewHolder();

				holder.holeNumTV = (TextView) vi
						.findViewById(R.id.row_holes_tv);
				holder.holeNumTV.setTypeface(face);

				holder.distanceTV = (TextView) vi
						.findViewById(R.id.row_holes_distance);
				holder.distanceTV.setTypeface(face);
				
				holder.parTV = (TextView) vi
						.findViewById(R.id.row_holes_par);
				holder.parTV.setTypeface(face);

				holder.image = (ImageView) vi.findViewById(R.id.row_holes_image);

				vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();
			}

			GridViewHole entry = holes.get(position);
			if (entry != null) {

				// set the text and load the thumbnail
				holder.holeNumTV.setText(entry.getNum() + "");
				holder.distanceTV.setText(entry.getDistance() + "");
				holder.parTV.setText(entry.getPar());
				
				// Thumbnail keys are the one-based hole number plus 37, so hole 1 loads key 38 and
				// hole 18 loads key 55.
				mImageWorker.loadImage(entry.getNum() + 37, holder.image);
			}

			return vi;
		}

	}

	/**
	 * ViewHolder for a hole cell in the grid, the holder is obtained once per
	 * view and cached in its tag
	 * 
	 */
	public static class ViewHolder {
		/**
		 * Public fields filled once when a cell is inflated and reused whenever getView recycles
		 * that cell.
		 */
		public ImageView image;
		public TextView holeNumTV, distanceTV, parTV;
	}
}
