/*
 * Shows one course hole, picked by the zero-based index mNum. onActivityCreated binds the views
 * and fonts, fills the description from bundled string arrays, draws a placeholder pie chart and
 * starts a cursor loader whose id is mNum. When the loader delivers a course video row,
 * onLoadFinished fills in the score counts, redraws the chart from the positive counts, writes the
 * summary line and stores the video URL that the play button opens. onResume loads the photo and
 * outline images through the hosting HoleDetailActivity's ImageWorker, and onPause cancels and
 * clears them. mNum is saved under "hole_num" and restored from there when the fragment is
 * recreated.
 */
package com.torrevan.android.frag;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrevan.android.HoleDetailActivity;
import com.torrevan.android.R;
import com.torrevan.android.imageutils.ImageWorker;
import com.torrevan.android.provider.OpenContract;
import com.torrevan.android.utils.UIUtils;
import com.torrevan.android.view.PieChartDrawable;

import java.util.ArrayList;

/**
 * Shows detailed information about a single hole: images, description,
 * stats and a link to the hole video.
 * 
 * HoleDetailActivity is the controlling activity
 * 
 */
public class HoleDetailFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	public static final String TAG = HoleDetailFragment.class.getSimpleName();

	private static final int ORIENTATION_UNDEFINED = 0;
	private static final int ORIENTATION_LANDSCAPE = 2;

	// screen/layout objects
	private ImageView imageIV, graphicIV, pieChart, playIV;

	private TextView generalStatTV, holeNumTV, eagleTV, birdieTV, parTV,
			bogeyTV, dBogeyTV, detailsTV;

	private Typeface titleFont;

	// Workers
	private ImageWorker mImageWorker;

	// zero-based index of the hole shown
	private int mNum;

	/**
	 * Bundled string arrays indexed by mNum; each must have an entry at that index, or the lookups
	 * throw ArrayIndexOutOfBoundsException.
	 */
	private String[] descArr, parArr, distanceArr;
	/**
	 * Set only in onLoadFinished from the first matching row, and null until then; the play button
	 * treats null or empty as not yet available.
	 */
	private String videoUrl;

	/**
	 * The index goes only into a field, not into fragment arguments, so after recreation it comes
	 * back only through the "hole_num" value written in onSaveInstanceState.
	 */
	public HoleDetailFragment(int num) {
		mNum = num;
	}

	/**
	 * Used when the framework recreates the fragment; mNum stays 0 here until onActivityCreated
	 * restores it from the saved state.
	 */
	public HoleDetailFragment() {
		// Empty constructor required for fragment subclasses, need to be public
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The restore just below must come before every array lookup and before the loader starts,
		// since all of them are keyed by mNum.
		Log.d(TAG, "in onActivityCreated");

		// get the saved instance state in case we're coming back onto the
		// activity
		if (savedInstanceState != null)
			mNum = savedInstanceState.getInt("hole_num");

		// Create the views
		imageIV = (ImageView) getView()
				.findViewById(R.id.frag_hole_detail_iv);
		graphicIV = (ImageView) getView().findViewById(
				R.id.frag_hole_detail_outline_iv);

		// load the title font
		titleFont = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Medium.ttf");

		// grab the information on hole for detail page from Arrays
		distanceArr = getActivity().getResources().getStringArray(
				R.array.holes_distance_array);
		parArr = getActivity().getResources().getStringArray(
				R.array.holes_par_array);
		descArr = getActivity().getResources().getStringArray(
				R.array.holes_descriptions_array);

		// initialize the loader with the class that implemented the callbacks
		getLoaderManager().initLoader(mNum, null, this);

		// grab text views
		generalStatTV = (TextView) getView().findViewById(
				R.id.frag_hole_detail_general_stat_tv);
		generalStatTV.setTypeface(titleFont);

		holeNumTV = (TextView) getView().findViewById(
				R.id.frag_hole_detail_stats_holenum_tv);
		holeNumTV.setTypeface(titleFont);

		eagleTV = (TextView) getView().findViewById(
				R.id.frag_hole_detail_stats_eagle_value_tv);
		eagleTV.setTypeface(titleFont);

		birdieTV = (TextView) getView().findViewById(
				R.id.frag_hole_detail_stats_birdies_value_tv);
		birdieTV.setTypeface(titleFont);

		parTV = (TextView) getView().findViewById(
				R.id.frag_hole_detail_stats_par_value_tv);
		parTV.setTypeface(titleFont);

		bogeyTV = (TextView) getView().findViewById(
				R.id.frag_hole_detail_stats_bogeys_value_tv);
		bogeyTV.setTypeface(titleFont);

		dBogeyTV = (TextView) getView().findViewById(
				R.id.frag_hole_detail_stats_dbogeys_value_tv);
		dBogeyTV.setTypeface(titleFont);

		detailsTV = (TextView) getView().findViewById(
				R.id.frag_hole_detail_desc_value_tv);
		detailsTV.setTypeface(titleFont);
		// The description comes from the bundled array rather than the loader, so it appears
		// before any query result arrives.
		detailsTV.setText(descArr[mNum]);

		TextView eagleTitleTV = (TextView) getView().findViewById(
				R.id.frag_hole_detail_stats_eagle_title_tv);
		eagleTitleTV.setTypeface(titleFont);

		TextView birdiesTitleTV = (TextView) getView().findViewById(
				R.id.frag_hole_detail_stats_birdies_title_tv);
		birdiesTitleTV.setTypeface(titleFont);

		TextView parTitleTV = (TextView) getView().findViewById(
				R.id.frag_hole_detail_stats_par_title_tv);
		parTitleTV.setTypeface(titleFont);

		TextView bogeyTitleTV = (TextView) getView().findViewById(
				R.id.frag_hole_detail_stats_bogeys_title_tv);
		bogeyTitleTV.setTypeface(titleFont);

		TextView dBogeyTitleTV = (TextView) getView().findViewById(
				R.id.frag_hole_detail_stats_dbogeys_title_tv);
		dBogeyTitleTV.setTypeface(titleFont);

		// Shows the one-based hole number: the expression is evaluated left to right as (mNum + 1)
		// + "", so index 0 displays "1".
		holeNumTV.setText(mNum + 1 + "");

		// create an empty pie chart
		pieChart = (ImageView) getView().findViewById(
				R.id.frag_hole_detail_stats_iv);
		// A single zero value with one colour gives an empty chart until onLoadFinished replaces
		// the drawable.
		int[] values = new int[1];
		int[] colors = { Color.BLUE };
		PieChartDrawable pie = new PieChartDrawable(getActivity()
				.getApplicationContext(), pieChart, values, colors);
		pieChart.setImageDrawable(pie);

		playIV = (ImageView) getView().findViewById(R.id.frag_hole_detail_play_btn);
		playIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// videoUrl stays null until the loader has delivered a row, so taps before then
				// only show a toast.
				if (!TextUtils.isEmpty(videoUrl))
					UIUtils.goHLS(getActivity(), videoUrl);
				else
					Toast.makeText(getActivity().getApplicationContext(), "Sync in progress, please try again later", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_hole_detail, null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		setUserVisibleHint(true);
		// Lets onActivityCreated restore mNum after the framework recreates the fragment through
		// the empty constructor.
		outState.putInt("hole_num", mNum);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Selects course video rows whose hole_num is the one-based hole number, so mNum 4 queries
		// hole_num 5; all columns are returned and no sort order is given.
		return new CursorLoader(getActivity().getApplicationContext(),
				OpenContract.CourseVideos.CONTENT_URI, null, "hole_num=?",
				new String[] { String.valueOf(mNum + 1) }, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
		// Ignores results from a loader whose id is not this hole's index, and empty results; with
		// no row, the stats, the chart and videoUrl keep their earlier values.
		if (loader.getId() != mNum || c.getCount() == 0)
			return;

		c.moveToFirst();
		
		// Only the first matching row is used; all values are read by column name.
		videoUrl = c.getString(c.getColumnIndex("video_url"));

		// grab all the stats for the hole
		int eagle = c.getInt(c.getColumnIndex("stat_eagles"));
		int birdie = c.getInt(c.getColumnIndex("stat_birdies"));
		int par = c.getInt(c.getColumnIndex("stat_par"));
		int bogey = c.getInt(c.getColumnIndex("stat_bogeys"));
		int dBogey = c.getInt(c
				.getColumnIndex("stat_double_bogeys"));

		// set the value text views for these stats
		eagleTV.setText(eagle + "");
		birdieTV.setText(birdie + "");
		parTV.setText(par + "");
		bogeyTV.setText(bogey + "");
		dBogeyTV.setText(dBogey + "");

		// create a pie chart using the stats, only if a value > 0
		ArrayList<Integer> valuesList = new ArrayList<Integer>();
		// Only positive counts get a slice, and each value is added together with its colour so
		// the two lists stay aligned. For example eagle 0, birdie 12, par 40, bogey 8 and double
		// bogey 0 give values {12, 40, 8} with the birdie, par and bogey colours.
		ArrayList<Integer> colorList = new ArrayList<Integer>();

		// all the values before we add to the pie chart
		if (eagle > 0) {
			valuesList.add(eagle);
			colorList.add(getResources().getColor(R.color.hole_stat_eagles));
		}

		if (birdie > 0) {
			valuesList.add(birdie);
			colorList.add(getResources().getColor(R.color.hole_stat_birdies));
		}

		if (par > 0) {
			valuesList.add(par);
			colorList.add(getResources().getColor(R.color.hole_stat_par));
		}

		if (bogey > 0) {
			valuesList.add(bogey);
			colorList.add(getResources().getColor(R.color.hole_stat_bogeys));
		}

		if (dBogey > 0) {
			valuesList.add(dBogey);
			colorList.add(getResources().getColor(R.color.hole_stat_dbogeys));
		}

		// If all five counts are zero, both arrays are empty and the chart is given no slices.
		int[] values = new int[valuesList.size()];
		int[] colors = new int[valuesList.size()];

		for (int i = 0; i < valuesList.size(); i++) {
			values[i] = valuesList.get(i);
			colors[i] = colorList.get(i);
		}

		// add the values to the pieChart
		PieChartDrawable pie = new PieChartDrawable(getActivity()
				.getApplicationContext(), pieChart, values, colors);
		pieChart.setImageDrawable(pie);

		// grab the average and rank
		String avg = c
				.getString(c.getColumnIndex("stat_avg"));
		// Average and rank are read as strings and joined with this hole's distance and par from
		// the arrays, giving a line of the form distance, par, Avg a, Rank r.
		String rank = c.getString(c
				.getColumnIndex("stat_rank"));

		// write to the general stats
		generalStatTV.setText(distanceArr[mNum] + ", " + parArr[mNum]
				+ ", Avg " + avg + ", Rank " + rank);
	}

	/**
	 * No cleanup is done; the cursor is only read inside onLoadFinished and is not kept.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	@Override
	public void onResume() {
		super.onResume();

		// Images load only under HoleDetailActivity, using its shared ImageWorker; under any other
		// host the image views stay empty.
		if (HoleDetailActivity.class.isInstance(getActivity())) {
			mImageWorker = ((HoleDetailActivity) getActivity())
					.getImageWorker();

			mImageWorker.loadImage(mNum, imageIV);
			// The outline's key is offset by 18 from the photo's key, so hole index 3 loads keys 3
			// and 21.
			mImageWorker.loadImage(mNum + 18, graphicIV);
		}
	}

	/**
	 * cancels pending image loads and clears the images
	 */
	public void cancelWork() {
		// Cancels pending loads on both views through both static ImageWorker helpers, then clears
		// the drawables so no images stay on the views while paused.
		ImageWorker.cancelPotentialWork(null, imageIV);
		ImageWorker.cancelPotentialWork(null, graphicIV);

		ImageWorker.cancelWork(imageIV);
		ImageWorker.cancelWork(graphicIV);

		imageIV.setImageDrawable(null);
		graphicIV.setImageDrawable(null);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Pairs with onResume: images loaded there are cancelled and cleared here, then loaded
		// again on the next resume.
		cancelWork();
	}

}
